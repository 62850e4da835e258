/*
 * Builds a lookup from each UI sensor type to a ModbusUISensorModel once, when the class loads,
 * then freezes it as an unmodifiable map. Each model holds a numeric code from Values, a
 * TemperatureUnit and the matching TemperatureSensorModel. Callers either look a type up directly
 * or also pass the owning device. With a device, temperature types get a substitute model on local
 * IO devices, on W0202 remote devices, and on remote devices whose firmware is older than 6.3 or
 * cannot be parsed. The firmware check parses "major.minor" strings with a regex and compares them
 * field by field.
 */
package com.gc5.iSMA_IO.enums.Modbus;

import com.gc5.iSMA_IO.devices.BIsmaCommonIoDevice;
import com.gc5.iSMA_IO.devices.BIsmaIoDevice;
import com.gc5.iSMA_IO.devices.BIsmaRemoteDevice;
import com.gc5.iSMA_IO.devices.DeviceTypes;
import com.gc5.iSMA_IO.enums.BUISensorType;
import com.gc5.iSMA_IO.enums.Devices.DevicesNumbers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UISensors
{
	/**
	 * These bounds equal the signed 16-bit range, -2^15 to 2^15-1.
	 */
	public final static int lowestTemperature = -32768;
	public final static int highestTemperature = 32767;

	/*
	 * Firmware version >= 6.3 contains the Fahrenheit temperature sensors
	 */
	public final static String firmwareVersionWithFahrenheitSensors = "6.3";

	/**
	 * Only the static initializer below fills this map, which is then wrapped read-only; a type
	 * never put there has no model, and looking it up yields null.
	 */
	private static Map<BUISensorType, ModbusUISensorModel> modbusUiSensorsModels;

	/**
	 * These codes are passed as the first argument of each ModbusUISensorModel. They are not
	 * unique: voltage and current share 0, digital and resistance share 126, and the two default
	 * entries repeat tempNtc10k3a1 (1) and tempPt1000 (16), so a code cannot be mapped back to a
	 * single sensor type. Celsius codes run 1-10 and 16-19, and Fahrenheit codes run 20-26.
	 */
	public class Values
	{
		public final static int voltage = 0,
			current = 0,
			defaultForNtcSensor = 1,
			defaultForPtNiSensor = 16,
			tempNtc10k3a1 = 1,
			tempNtc10k4a1 = 2,
			tempNtc10kCarel = 3,
			tempNtc20k6a1 = 4,
			tempNtc22k3a1 = 5,
			tempNtc3k3a1 = 6,
			tempNtc30k6a1 = 7,
			tempSie1 = 8,
			tempTac1 = 9,
			tempSat1 = 10,
			tempPt1000 = 16,
			tempNi1000 = 17,
			tempNi100021C = 18,
			tempNi1000LG = 19,

			tempNtc10kType2F = 20,
			tempNtc10kType3F = 21,
			tempNtc20kF = 22,
			tempNtc3kF = 23,
			tempPt1000F = 24,
			tempNi1000F = 25,
			tempNi100070F = 26,

			digital = 126,
			resistance = 126;
	}

	/**
	 * Plain lookup with no device rules; it returns null for a type with no entry, and since no
	 * stored value is null, the containsKey check gives the same result as get alone.
	 */
	public static ModbusUISensorModel getModbusUiSensorModel(BUISensorType sensorType)
	{
		if(!modbusUiSensorsModels.containsKey(sensorType))
			return null;

		return modbusUiSensorsModels.get(sensorType);
	}

	/*
	 * Local IO devices, remote devices with firmware older than 6.3 and W0202 devices
	 * get a substitute model for temperature sensors
	 */
	public static ModbusUISensorModel getModbusUiSensorModel(BUISensorType sensorType, BIsmaCommonIoDevice parentComponent)
	{
		// True only for a BIsmaRemoteDevice whose device type equals the W0202 type from
		// DeviceTypes; any other component, including null, gives false.
		final boolean isW0202 = parentComponent instanceof BIsmaRemoteDevice && ((BIsmaRemoteDevice) parentComponent).getDeviceType()
				.equals(DeviceTypes.getDeviceType(DevicesNumbers.W0202));

		// A temperature type is substituted when the parent is a local BIsmaIoDevice, a remote
		// device with firmware below 6.3, or a W0202. Firmware that cannot be parsed counts as
		// below 6.3, because isVersionNewer then returns false, and a W0202 is substituted
		// whatever its firmware. A null parent matches none of these cases and falls through to
		// the plain lookup.
		if (listOfTemperatureSensors.contains(sensorType)
				&& (parentComponent instanceof BIsmaIoDevice || (parentComponent instanceof BIsmaRemoteDevice
						&& !isVersionNewer(((BIsmaRemoteDevice) parentComponent).getFirmwareVersion())
				|| isW0202))
		) {
			// Pt/Ni types get the voltage model on a W0202 and the Celsius tempPt1000 model (code
			// 16) elsewhere. For example, tempNi1000DegF on a remote device with firmware "6.2"
			// resolves to tempPt1000, so a Fahrenheit request comes back with a Celsius unit.
			if (listOf16BitSenors.contains(sensorType)) {
				return isW0202 ? modbusUiSensorsModels.get(BUISensorType.voltage) :  modbusUiSensorsModels.get(BUISensorType.tempPt1000);
			}
			// Every other temperature type, the NTC types and the DegF NTC types alike, falls back
			// to the tempNtc10k3a1 model (code 1, Celsius); for example, tempNtc20kDegF on a local
			// IO device yields code 1.
			return modbusUiSensorsModels.get(BUISensorType.tempNtc10k3a1);
		}
		// Non-temperature types keep their own model here, as do temperature types on non-W0202
		// remote devices with firmware 6.3 or later.
		return getModbusUiSensorModel(sensorType);
	}

	/**
	 * None marks the non-temperature entries: voltage, current, digital, resistance and
	 * customTable.
	 */
	public enum TemperatureUnit
	{
		Celsius,
		Fahrenheit,
		None
	}

	/**
	 * Static initializers run in textual order, so this block runs before listOfTemperatureSensors
	 * and listOf16BitSenors are assigned and must not read those lists. It builds a local HashMap
	 * and publishes it only at the end.
	 */
	static
	{
		Map<BUISensorType, ModbusUISensorModel> _modbusUiSensorsModels = new HashMap<>();

		// Each entry pairs a type with its Values code, its unit and the TemperatureSensorModel
		// fetched for that same type.
		_modbusUiSensorsModels.put(BUISensorType.voltage, new ModbusUISensorModel(
			Values.voltage,
			TemperatureUnit.None,
			TemperatureSensorModel.getModel(BUISensorType.voltage)

		));

		_modbusUiSensorsModels.put(BUISensorType.current, new ModbusUISensorModel(
			Values.current,
			TemperatureUnit.None,
			TemperatureSensorModel.getModel(BUISensorType.current)
		));

		_modbusUiSensorsModels.put(BUISensorType.digital, new ModbusUISensorModel(
			Values.digital,
			TemperatureUnit.None,
			TemperatureSensorModel.getModel(BUISensorType.digital)
		));

		_modbusUiSensorsModels.put(BUISensorType.resistance, new ModbusUISensorModel(
			Values.resistance,
			TemperatureUnit.None,
			TemperatureSensorModel.getModel(BUISensorType.resistance)
		));

		_modbusUiSensorsModels.put(BUISensorType.tempNtc10k3a1, new ModbusUISensorModel(
			Values.tempNtc10k3a1,
			TemperatureUnit.Celsius,
			TemperatureSensorModel.getModel(BUISensorType.tempNtc10k3a1)
		));
		_modbusUiSensorsModels.put(BUISensorType.tempNtc10k4a1, new ModbusUISensorModel(
			Values.tempNtc10k4a1,
			TemperatureUnit.Celsius,
			TemperatureSensorModel.getModel(BUISensorType.tempNtc10k4a1)
		));
		_modbusUiSensorsModels.put(BUISensorType.tempNtc10kCarel, new ModbusUISensorModel(
			Values.tempNtc10kCarel,
			TemperatureUnit.Celsius,
			TemperatureSensorModel.getModel(BUISensorType.tempNtc10kCarel)
		));
		_modbusUiSensorsModels.put(BUISensorType.tempNtc20k6a1, new ModbusUISensorModel(
			Values.tempNtc20k6a1,
			TemperatureUnit.Celsius,
			TemperatureSensorModel.getModel(BUISensorType.tempNtc20k6a1)
		));
		_modbusUiSensorsModels.put(BUISensorType.tempNtc22k3a1, new ModbusUISensorModel(
			Values.tempNtc22k3a1,
			TemperatureUnit.Celsius,
			TemperatureSensorModel.getModel(BUISensorType.tempNtc22k3a1)
		));
		_modbusUiSensorsModels.put(BUISensorType.tempNtc3k3a1, new ModbusUISensorModel(
			Values.tempNtc3k3a1,
			TemperatureUnit.Celsius,
			TemperatureSensorModel.getModel(BUISensorType.tempNtc3k3a1)
		));
		_modbusUiSensorsModels.put(BUISensorType.tempNtc30k6a1, new ModbusUISensorModel(
			Values.tempNtc30k6a1,
			TemperatureUnit.Celsius,
			TemperatureSensorModel.getModel(BUISensorType.tempNtc30k6a1)
		));
		_modbusUiSensorsModels.put(BUISensorType.tempSie1, new ModbusUISensorModel(
			Values.tempSie1,
			TemperatureUnit.Celsius,
			TemperatureSensorModel.getModel(BUISensorType.tempSie1)
		));
		_modbusUiSensorsModels.put(BUISensorType.tempTac1, new ModbusUISensorModel(
			Values.tempTac1,
			TemperatureUnit.Celsius,
			TemperatureSensorModel.getModel(BUISensorType.tempTac1)
		));
		_modbusUiSensorsModels.put(BUISensorType.tempSat1, new ModbusUISensorModel(
			Values.tempSat1,
			TemperatureUnit.Celsius,
			TemperatureSensorModel.getModel(BUISensorType.tempSat1)
		));
		_modbusUiSensorsModels.put(BUISensorType.tempPt1000, new ModbusUISensorModel(
			Values.tempPt1000,
			TemperatureUnit.Celsius,
			TemperatureSensorModel.getModel(BUISensorType.tempPt1000)
		));
		_modbusUiSensorsModels.put(BUISensorType.tempNi1000, new ModbusUISensorModel(
			Values.tempNi1000,
			TemperatureUnit.Celsius,
			TemperatureSensorModel.getModel(BUISensorType.tempNi1000)
		));
		_modbusUiSensorsModels.put(BUISensorType.tempNi100021C, new ModbusUISensorModel(
			Values.tempNi100021C,
			TemperatureUnit.Celsius,
			TemperatureSensorModel.getModel(BUISensorType.tempNi100021C)
		));
		_modbusUiSensorsModels.put(BUISensorType.tempNi1000LG, new ModbusUISensorModel(
			Values.tempNi1000LG,
			TemperatureUnit.Celsius,
			TemperatureSensorModel.getModel(BUISensorType.tempNi1000LG)
		));

		// In the Fahrenheit entries, keys end in DegF while the Values constants end in F, and the
		// codes run 20-26.
		_modbusUiSensorsModels.put(BUISensorType.tempNtc10kType2DegF, new ModbusUISensorModel(
			Values.tempNtc10kType2F,
			TemperatureUnit.Fahrenheit,
			TemperatureSensorModel.getModel(BUISensorType.tempNtc10kType2DegF)
		));
		_modbusUiSensorsModels.put(BUISensorType.tempNtc10kType3DegF, new ModbusUISensorModel(
			Values.tempNtc10kType3F,
			TemperatureUnit.Fahrenheit,
			TemperatureSensorModel.getModel(BUISensorType.tempNtc10kType3DegF)
		));
		_modbusUiSensorsModels.put(BUISensorType.tempNtc20kDegF, new ModbusUISensorModel(
			Values.tempNtc20kF,
			TemperatureUnit.Fahrenheit,
			TemperatureSensorModel.getModel(BUISensorType.tempNtc20kDegF)
		));
		_modbusUiSensorsModels.put(BUISensorType.tempNtc3kDegF, new ModbusUISensorModel(
			Values.tempNtc3kF,
			TemperatureUnit.Fahrenheit,
			TemperatureSensorModel.getModel(BUISensorType.tempNtc3kDegF)
		));
		_modbusUiSensorsModels.put(BUISensorType.tempPt1000DegF, new ModbusUISensorModel(
			Values.tempPt1000F,
			TemperatureUnit.Fahrenheit,
			TemperatureSensorModel.getModel(BUISensorType.tempPt1000DegF)
		));
		_modbusUiSensorsModels.put(BUISensorType.tempNi1000DegF, new ModbusUISensorModel(
			Values.tempNi1000F,
			TemperatureUnit.Fahrenheit,
			TemperatureSensorModel.getModel(BUISensorType.tempNi1000DegF)
		));
		_modbusUiSensorsModels.put(BUISensorType.tempNi100070DegF, new ModbusUISensorModel(
			Values.tempNi100070F,
			TemperatureUnit.Fahrenheit,
			TemperatureSensorModel.getModel(BUISensorType.tempNi100070DegF)
		));

		// customTable has no model of its own: it reuses the resistance code (126) and the
		// resistance TemperatureSensorModel, so its entry carries the same values as resistance.
		_modbusUiSensorsModels.put(BUISensorType.customTable, new ModbusUISensorModel(
				Values.resistance,
				TemperatureUnit.None,
				TemperatureSensorModel.getModel(BUISensorType.resistance)
		));

		// Only the read-only view is stored, so any later put on modbusUiSensorsModels throws
		// UnsupportedOperationException.
		modbusUiSensorsModels = Collections.unmodifiableMap(_modbusUiSensorsModels);
	}

	/**
	 * Holds all 21 temperature types, Celsius and Fahrenheit. Membership here is what makes the
	 * device-aware lookup consider substitution, so a new temperature type must be added here as
	 * well as to the map, or it is never substituted.
	 */
	public static final ArrayList<BUISensorType> listOfTemperatureSensors = new ArrayList<>(Arrays.asList(
			BUISensorType.tempNtc10k3a1,
			BUISensorType.tempNtc10k4a1,
			BUISensorType.tempNtc10kCarel,
			BUISensorType.tempNtc20k6a1,
			BUISensorType.tempNtc22k3a1,
			BUISensorType.tempNtc3k3a1,
			BUISensorType.tempNtc30k6a1,
			BUISensorType.tempSie1,
			BUISensorType.tempTac1,
			BUISensorType.tempSat1,

			BUISensorType.tempPt1000,
			BUISensorType.tempNi1000,
			BUISensorType.tempNi100021C,
			BUISensorType.tempNi1000LG,

			BUISensorType.tempNtc10kType2DegF,
			BUISensorType.tempNtc10kType3DegF,
			BUISensorType.tempNtc20kDegF,
			BUISensorType.tempNtc3kDegF,

			BUISensorType.tempPt1000DegF,
			BUISensorType.tempNi1000DegF,
			BUISensorType.tempNi100070DegF
	));

	/**
	 * Holds the seven Pt/Ni types, each also in listOfTemperatureSensors; membership here selects
	 * the tempPt1000 or voltage substitute instead of the NTC one.
	 */
	public static final ArrayList<BUISensorType> listOf16BitSenors =  new ArrayList<>(Arrays.asList(
			BUISensorType.tempPt1000,
			BUISensorType.tempNi1000,
			BUISensorType.tempNi100021C,
			BUISensorType.tempNi1000LG,

			BUISensorType.tempPt1000DegF,
			BUISensorType.tempNi1000DegF,
			BUISensorType.tempNi100070DegF
	));

	/*
	 * Returns true when version is at least firmwareVersionWithFahrenheitSensors
	 */
	public static boolean isVersionNewer(String version)
	{
		// Both strings go through getVersion; if either fails to parse, the result is false, so
		// unknown firmware is treated as older than 6.3.
		int[] testVersion = getVersion(version);
		int[] fahrenheitVersion = getVersion(firmwareVersionWithFahrenheitSensors);

		if(testVersion == null || fahrenheitVersion == null)
			return false;
		// Compares major then minor and returns at the first field that differs. For "6.10" the
		// arrays are [6,10] and [6,3]: the majors tie and 10 > 3 gives true. For "5.9" the loop
		// stops at 5 < 6 and gives false. Both arrays always hold two ints, so the indexing stays
		// in range.
		for (int i = 0; i < testVersion.length; i++){
			if (testVersion[i] != fahrenheitVersion[i]){
				return testVersion[i] > fahrenheitVersion[i];
			}
		}
		// Reached only when all fields are equal, so exactly "6.3" counts as newer.
		return true;
	}

	private static int[] getVersion(String version)
	{
		// A null version parses to null rather than throwing.
		if (version == null)
			return null;

		// matches() needs the whole string to be digits, a dot and digits, so "6.3.1", "v6.3" or "
		// 6.3" all give null.
		Matcher m = Pattern.compile("(\\d+)\\.(\\d+)").matcher(version);

		if (!m.matches())
			return null;

		// A digit run too large for an int makes parseInt throw NumberFormatException instead of
		// returning null.
		return new int[] {
			Integer.parseInt(m.group(1)),
			Integer.parseInt(m.group(2))
		};
	}
}
