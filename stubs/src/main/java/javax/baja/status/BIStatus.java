// Stand-in for Niagara's BIStatus: something that has a status.
package javax.baja.status;

public interface BIStatus {
  BStatus getStatus();
}
