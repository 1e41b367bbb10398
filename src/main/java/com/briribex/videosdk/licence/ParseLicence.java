/*
 * Checks a Base64 license string against a content string with RSAUtils and an embedded Base64
 * public key. It then runs the same license bytes through XorUtils and reads them as UTF-8 JSON,
 * which Gson parses into a LicenceBean. The current time from TimeUtils is compared with the
 * license start and end to set the bean's time flag. The bean is then handed, with the application
 * id, to ProjectDataManager, Transcode, Play and AVEdit. init takes the strings directly, while
 * initWidthPath reads them from files first and then runs the same steps.
 */
package com.briribex.videosdk.licence;

import android.util.Log;

import com.google.gson.Gson;
import com.briribex.videosdk.edit.nativePort.AVEdit;
import com.briribex.videosdk.edit.nativePort.ProjectDataManager;
import com.briribex.videosdk.init.BASE64Util;
import com.briribex.videosdk.init.RSAUtils;
import com.briribex.videosdk.init.TimeUtils;
import com.briribex.videosdk.init.XorUtils;
import com.briribex.videosdk.play.Play;
import com.briribex.videosdk.transcode.Transcode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.UnsupportedEncodingException;

/**
 * 解析License内容
 */
public class ParseLicence {
	// RSA 公钥 (Base64)
	private static final String rsaName = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCt+RxCk1+hn8l0IDQhkd/tW2jqGueBvwOtZp5fbIiNP1LwmbomcBBwVzCHgx4bUHxlOIqySDOo9jGyjMa8cx/Hf1+QyW5CgkRY/4d13x5NIgX/kjXzgg6r6nKoLkQ1APG55MYFNeOfLum9IWECp+BFTaH0oNbLgGgS4oWvhh0A9QIDAQAB";

	/**
	 * Returns false when the RSA check fails, the current time is missing, or UTF-8 is
	 * unsupported. True means the bean was passed to the modules, even when its time flag is
	 * false.
	 */
	public static boolean init(
			String license,
			String content,
			String applicationId) {
		boolean isRsa = false;
		byte[] arrBytename = BASE64Util.decodeToBytes(license);
		String resultname = content;
		byte[] arrBytename1 = BASE64Util.decodeToBytes(rsaName);
		// The decoded license bytes are the first argument, the raw content string the second, and
		// the decoded embedded key the third.
		isRsa = RSAUtils.doCheck(arrBytename, resultname, arrBytename1);
		if (isRsa) {
			// The license string is decoded again, and those bytes go to XorUtils with the fixed
			// key 73.
			byte[] arrBytedcs = BASE64Util.decodeToBytes(license);
			int dcskey = 73;
			byte[] by = XorUtils.execute(arrBytedcs, dcskey);
			String Licensejson = "";
			Gson gson1 = new Gson();
			try {
				Licensejson = new String(by, "utf-8");
				LicenceBean licence = gson1.fromJson(Licensejson, LicenceBean.class);
				String timenow = TimeUtils.getTime();
				// A null or empty time means the check cannot be made, so no module receives
				// licence data.
				if (timenow == null || timenow.equals("")) {
					return false;
				}
				boolean isnow_starttime = TimeUtils.isBiggerEqal(
						timenow,
						licence.getStarttime());
				boolean isend_endtime = TimeUtils.isSmallEqual(timenow, licence.getEndtime());
				// The flag is true only when both TimeUtils comparisons, against the start and
				// against the end, hold.
				boolean timeeffective = isnow_starttime && isend_endtime;
				licence.setTimeeffective(timeeffective);

				// All four modules receive the same bean instance.
				ProjectDataManager.setLicenceData(licence, applicationId);
				Transcode.setLicenceData(licence, applicationId);
				Play.setLicenceData(licence, applicationId);
				AVEdit.setLicenceData(licence, applicationId);
				Log.i("license", "license ok");
				return true;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				Log.i("license", "license exception");
				return false;
			}

		}

		// Reached only when the RSA check fails.
		return false;
	}

	/**
	 * Runs the same steps as init without its log lines, after reading both inputs from files.
	 */
	private static boolean initWidthPath(
			String licensePath,
			String contentPath,
			String applicationId) {
		File file = null;
		boolean isRsa = false;
		StringBuffer license = new StringBuffer();
		StringBuffer content = new StringBuffer();
		try {
			file = new File(licensePath);
			BufferedReader br = new BufferedReader(new FileReader(file));
			String s = null;
			// readLine drops line breaks, so a license split across lines is joined into one
			// string before Base64 decoding.
			while ((s = br.readLine()) != null) {
				license.append(s);
			}
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			file = new File(contentPath);
			BufferedReader br = new BufferedReader(new FileReader(file));
			String s = null;
			while ((s = br.readLine()) != null) {
				content.append(s);
			}
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		//签名认证
		byte[] arrBytename = BASE64Util.decodeToBytes(license.toString());
		String resultname = content.toString();
		byte[] arrBytename1 = BASE64Util.decodeToBytes(rsaName);
		isRsa = RSAUtils.doCheck(arrBytename, resultname, arrBytename1);
		if (isRsa) {
			byte[] arrBytedcs = BASE64Util.decodeToBytes(license.toString());
			int dcskey = 73;
			byte[] by = XorUtils.execute(arrBytedcs, dcskey);
			String Licensejson = "";
			Gson gson1 = new Gson();
			try {
				Licensejson = new String(by, "utf-8");
				LicenceBean licence = gson1.fromJson(Licensejson, LicenceBean.class);
				String timenow = TimeUtils.getTime();
				if (timenow == null || timenow.equals("")) {
					return false;
				}
				boolean isnow_starttime = TimeUtils.isBiggerEqal(
						timenow,
						licence.getStarttime());
				boolean isend_endtime = TimeUtils.isSmallEqual(timenow, licence.getEndtime());
				boolean timeeffective = isnow_starttime && isend_endtime;
				licence.setTimeeffective(timeeffective);

				ProjectDataManager.setLicenceData(licence, applicationId);
				Transcode.setLicenceData(licence, applicationId);
				Play.setLicenceData(licence, applicationId);
				AVEdit.setLicenceData(licence, applicationId);
				return true;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return false;
			}
		}

		return false;
	}

}
