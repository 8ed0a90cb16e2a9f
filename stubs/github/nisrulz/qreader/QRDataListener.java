/*
 * Stand-in for the QREader library's listener (github.nisrulz:qreader), which no registry here
 * serves. See QREader.
 */
package github.nisrulz.qreader;

public interface QRDataListener {
    void onDetected(String data);
}
