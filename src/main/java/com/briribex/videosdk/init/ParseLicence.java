/*
 * Verifies a licence against a signature with an embedded public key, either from two strings or
 * from two files, then decodes the licence into a LicenceBean and checks the current time against
 * its window. Both methods share the same steps once they have their inputs: signature check,
 * Base64 decode, XorUtils.execute with 0X49, UTF-8 decode, Gson parse, time comparison. They
 * return false on a bad signature, an empty current time or an encoding error, and true when
 * parsing completes.
 */
package com.briribex.videosdk.init;

import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.UnsupportedEncodingException;

public class ParseLicence {

    /**
     * Takes the licence as Base64 text and the signature as a string; the signature is checked
     * against the decoded licence bytes.
     */
    @Deprecated
    private static boolean init(String licence, String LicenceSignature, String permit_package) {
        boolean success = RSAUtils.doCheck(BASE64Util.decodeToBytes(licence), LicenceSignature,
                BASE64Util.decodeToBytes("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCfqXgH2qLcUl2GON/36Kn5O3iZ\nej+D3N5/LQ+USj3tniIxelTy2M4q369PlKc5hvNflvtwwT66KSELSJyCG0szlDRq\nLsuRoIkepxWWaziMZcv/PUz19F9vSMrQq7ZgK6KIibjYgwjp7zMK3SPv7sAaRSon\nht+A67C4XixAmvV7YQIDAQAB"));
        if (success) {

            byte[] data = XorUtils.execute(BASE64Util.decodeToBytes(licence), 0X49);
            try {
                String licenceString = new String(data, "utf-8");
                Gson parseData = new Gson();
                LicenceBean licenceBean = parseData.fromJson(licenceString, LicenceBean.class);
                String time = TimeUtils.getTime();
                // A null or empty time from TimeUtils.getTime ends the check with false before
                // either time comparison.
                if (time == null || time.equals("")) {
                    return false;
                }
                boolean gt = TimeUtils.isBiggerEqal(time, licenceBean.getStarttime());
                boolean lt = TimeUtils.isSmallEqual(time, licenceBean.getEndtime());

                // The flag is set true first and cleared if either comparison fails, for instance
                // a current time before starttime; the return value below does not depend on it.
                licenceBean.setTimeeffective(true);
                if (!gt || !lt) {
                    licenceBean.setTimeeffective(false);
                }

                Log.i("license", "license ok");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Log.i("license", "license exception");

                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Reads both inputs from files, then follows the same steps as init.
     */
    private static boolean initWidthPath(String licencePath, String LicenceSignaturePath, String permit_package) {
        StringBuffer sb = new StringBuffer();
        StringBuffer sb2 = new StringBuffer();
        try {
            File file = new File(licencePath);
            BufferedReader br = new BufferedReader(new FileReader(file));
            String licence = null;
            // Lines are joined without separators, so a Base64 licence split across lines decodes
            // as one string.
            while ((licence = br.readLine()) != null) {
                sb.append(licence);
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            File file = new File(LicenceSignaturePath);
            BufferedReader br = new BufferedReader(new FileReader(file));
            String LicenceSignature = null;
            while ((LicenceSignature = br.readLine()) != null) {
                sb2.append(LicenceSignature);
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The licence file contents are Base64-decoded before checking, while the signature file
        // contents are passed as read.
        boolean success = RSAUtils.doCheck(BASE64Util.decodeToBytes(sb.toString()), sb2.toString(),
                BASE64Util.decodeToBytes("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCfqXgH2qLcUl2GON/36Kn5O3iZ\nej+D3N5/LQ+USj3tniIxelTy2M4q369PlKc5hvNflvtwwT66KSELSJyCG0szlDRq\nLsuRoIkepxWWaziMZcv/PUz19F9vSMrQq7ZgK6KIibjYgwjp7zMK3SPv7sAaRSon\nht+A67C4XixAmvV7YQIDAQAB"));
        if (success) {

            byte[] data = XorUtils.execute(BASE64Util.decodeToBytes(sb.toString()), 0X49);
            try {
                String licenceString = new String(data, "utf-8");
                Gson gson = new Gson();
                LicenceBean licenceBean = gson.fromJson(licenceString, LicenceBean.class);
                String time = TimeUtils.getTime();
                if (time == null || time.equals("")) {
                    return false;
                }
                boolean gt = TimeUtils.isBiggerEqal(time, licenceBean.getStarttime());
                boolean lt = TimeUtils.isSmallEqual(time, licenceBean.getEndtime());

                licenceBean.setTimeeffective(true);
                if (!gt || !lt) {
                    licenceBean.setTimeeffective(false);
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();

                return false;
            }
        } else {
            return false;
        }
        return true;
    }
}
