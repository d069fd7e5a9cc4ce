/*
 * Callbacks through which the protocol layer hands results to its listener: one per command
 * letter, a generic one tagged with a char, and one for downloads. The z and o callbacks pass an
 * Errors.ERROR status with calibration bytes or a CalibrationErrorType.
 */
package com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth;

import com.selsarex.solinstandroidapp.loggers.CalibrationErrorType;

public interface selsarexProtocolInterface {

    public void selsarexProtocolCallBack(Object s, char c);

    public void selsarexProtocolCallBack_Download(Object s);

    public void selsarexProtocolCallBack_cCmd(Object s);

    public void selsarexProtocolCallBack_dCmd(Object s);

    public void selsarexProtocolCallBack_eCmd(Object s);

    public void selsarexProtocolCallBack_mCmd(Object s);

    public void selsarexProtocolCallBack_rCmd(Object s);

    public void selsarexProtocolCallBack_kCmd(Object s);

    public void selsarexProtocolCallBack_aCmd(Object s);

    public void selsarexProtocolCallBack_zCmd(Errors.ERROR r, byte[] calibration);

    public void selsarexProtocolCallBack_pCmd(Object s);

    public void selsarexProtocolCallBack_fCmd(Object s);

    public void selsarexProtocolCallBack_oCmd(Errors.ERROR r, CalibrationErrorType c);
}
