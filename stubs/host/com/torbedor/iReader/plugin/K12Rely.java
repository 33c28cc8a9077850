/*
 * Stands in for the host reading app (a plain stand-in, not the real one): the host calls of the K12 plug-ins.
 * desDecryptData uses the des_key setting, which the evaluation server stand-in shares.
 */
package com.torbedor.iReader.plugin;

import android.content.res.Configuration;
import android.os.Handler;

import com.torbedor.iReader.tools.LOG;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class K12Rely {

    private static final int VERSION_CODE = 14020553;

    private K12Rely() {
    }

    public static Handler getHandler() {
        return PluginRely.MAIN;
    }

    public static void submitThreadPoolRun(Runnable runnable) {
        PluginRely.POOL.execute(runnable);
    }

    public static String getNickName() {
        return HostSettings.get("nick_name");
    }

    public static int getVersionCode() {
        return VERSION_CODE;
    }

    public static boolean isLandscape() {
        return PluginRely.getAppContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** DES/ECB/PKCS5Padding of Base64 text with the des_key setting; the UTF-8 text, or null when it fails. */
    public static String desDecryptData(String base64) {
        if (base64 == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            byte[] key = HostSettings.get("des_key").getBytes(StandardCharsets.UTF_8);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64.trim())), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            LOG.e(e);
            return null;
        }
    }
}
