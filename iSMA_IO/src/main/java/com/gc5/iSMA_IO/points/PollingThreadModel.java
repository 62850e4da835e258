package com.gc5.iSMA_IO.points;

import com.gc5.iSMA_IO.enums.BPollFreqConf;

import java.util.ArrayList;

import javax.baja.sys.Property;

/**
 * This class keeps properties for polling thread.
 */
public class PollingThreadModel {

    /**
     * Stores the arguments as given, without copies or null checks, so the caller and this model
     * share one subscribedPoints list.
     */
    public PollingThreadModel(Property rateProperty, BPollFreqConf pollFrequency, ArrayList<BIsmaIoProxyExt> subscribedPoints) {
        this.rateProperty = rateProperty;
        this.pollFrequency = pollFrequency;
        this.subscribedPoints = subscribedPoints;
    }

    /**
     * Contains Niagara property holding the poll rate.
     */
    public Property rateProperty;

    /**
     * Contains object representing polling frequency.
     */
    public BPollFreqConf pollFrequency;

    /**
     * Contains points which are subscribed to poll at the rate of the rateProperty.
     */
    public ArrayList<BIsmaIoProxyExt> subscribedPoints;
}
