/*
 * Reads a photo's EXIF tags once through ExifInterface into formatted display strings and raw int
 * codes, then hands them out through getters. fromPath is the only place values get set; the
 * getters just read fields, and the Context-taking ones turn the raw flash, white-balance and
 * exposure-program codes into localized text. Unset text fields stay null and unset codes stay -1,
 * which each code getter treats as missing.
 */
package com.prisario.gallery.entity;

import android.content.Context;
import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import java.text.DecimalFormat;

import app.resources.Strings;

/**
 * The camera details of a photo, read from its EXIF tags. Each getter gives null when the tag is
 * missing, so callers can hide the row.
 */
public class ExifInfo {
    private String make;
    private String model;
    private String aperture;
    private String exposureTime;
    private String iso;
    private String focalLength;
    /**
     * -1 marks an absent tag, since getAttributeInt below is given -1 as its default; codes read
     * from the file are compared as zero or above.
     */
    private int flash = -1;
    private int whiteBalance = -1;
    private int exposureProgram = -1;

    /**
     * Reads the tags of the file at path; a file that cannot be read gives an empty ExifInfo.
     */
    public static ExifInfo fromPath(String path) {
        ExifInfo info = new ExifInfo();
        if (TextUtils.isEmpty(path)) {
            return info;
        }
        // Any exception thrown while reading ends this block quietly; values set before it stay,
        // and the rest keep their null or -1 defaults.
        try {
            ExifInterface exif = new ExifInterface(path);
            info.make = trim(exif.getAttribute(ExifInterface.TAG_MAKE));
            info.model = trim(exif.getAttribute(ExifInterface.TAG_MODEL));
            // A missing or unparseable tag yields the 0 default, which the > 0 check drops; 2.8
            // becomes "f/2.8" and 2 becomes "f/2.0".
            double fNumber = exif.getAttributeDouble(ExifInterface.TAG_F_NUMBER, 0);
            if (fNumber > 0) {
                info.aperture = "f/" + new DecimalFormat("0.0").format(fNumber);
            }
            double exposure = exif.getAttributeDouble(ExifInterface.TAG_EXPOSURE_TIME, 0);
            if (exposure > 0) {
                // At one second or longer the seconds print with at most one decimal (2.5 gives
                // "2.5s", 1 gives "1s"); shorter times print as a rounded fraction, so 0.004 gives
                // 1/250 and "1/250s", and 0.3 gives "1/3s".
                info.exposureTime = exposure >= 1 ? new DecimalFormat("0.#").format(exposure) + "s"
                        : "1/" + Math.round(1 / exposure) + "s";
            }
            String isoValue = exif.getAttribute(ExifInterface.TAG_PHOTOGRAPHIC_SENSITIVITY);
            if (!TextUtils.isEmpty(isoValue)) {
                info.iso = "ISO" + isoValue;
            }
            double focal = exif.getAttributeDouble(ExifInterface.TAG_FOCAL_LENGTH, 0);
            if (focal > 0) {
                // The "0.##" pattern drops trailing zeros: 26.0 gives "26mm" and 4.25 gives
                // "4.25mm"; DecimalFormat built this way uses the default locale's decimal
                // separator.
                info.focalLength = new DecimalFormat("0.##").format(focal) + "mm";
            }
            info.flash = exif.getAttributeInt(ExifInterface.TAG_FLASH, -1);
            info.whiteBalance = exif.getAttributeInt(ExifInterface.TAG_WHITE_BALANCE, -1);
            info.exposureProgram = exif.getAttributeInt(ExifInterface.TAG_EXPOSURE_PROGRAM, -1);
        } catch (Exception ignored) {
        }
        return info;
    }

    private static String trim(String value) {
        return value == null ? null : value.trim();
    }

    public String getMake() {
        return make;
    }

    public String getModel() {
        return model;
    }

    /**
     * Maker and model together, without repeating a maker the model already names.
     */
    public String getDevice() {
        if (TextUtils.isEmpty(make)) {
            return model;
        }
        if (TextUtils.isEmpty(model)) {
            return make;
        }
        // The prefix check ignores case: make "Foo" with model "foo X1" returns "foo X1", while
        // model "X1" returns "Foo X1".
        return model.toLowerCase().startsWith(make.toLowerCase()) ? model : make + " " + model;
    }

    public String getAperture() {
        return aperture;
    }

    public String getExposureTime() {
        return exposureTime;
    }

    public String getExposure() {
        return exposureTime;
    }

    public String getIso() {
        return iso;
    }

    public String getFocalLength() {
        return focalLength;
    }

    /**
     * The raw EXIF flash value as text, or null when missing.
     */
    public String getFlash() {
        return flash < 0 ? null : String.valueOf(flash);
    }

    public String getWhiteBalance() {
        return whiteBalance < 0 ? null : String.valueOf(whiteBalance);
    }

    /**
     * Bit 0 of the flash tag tells whether the flash fired.
     */
    public String getFlashMode(Context context) {
        if (flash < 0) {
            return null;
        }
        // A raw value of 25 has bit 0 set and maps to exif_flash_on; 16 has it clear and maps to
        // exif_flash_off.
        return context.getString((flash & 1) != 0 ? Strings.exif_flash_on : Strings.exif_flash_off);
    }

    public String getWhiteBalance(Context context) {
        if (whiteBalance < 0) {
            return null;
        }
        // Only 0 maps to exif_white_balance_auto; any other non-negative code maps to
        // exif_white_balance_manual.
        return context.getString(whiteBalance == 0 ? Strings.exif_white_balance_auto : Strings.exif_white_balance_manual);
    }

    public String getShutterSpeed(Context context) {
        return exposureTime;
    }

    public String getExposureProgram(Context context) {
        // Codes 1 to 4 each get their own string, 5 to 8 share exif_program_scene, and 0, -1 or
        // any other value gives null so the row can be hidden.
        switch (exposureProgram) {
            case 1:
                return context.getString(Strings.exif_program_manual);
            case 2:
                return context.getString(Strings.exif_program_normal);
            case 3:
                return context.getString(Strings.exif_program_aperture);
            case 4:
                return context.getString(Strings.exif_program_shutter);
            case 5:
            case 6:
            case 7:
            case 8:
                return context.getString(Strings.exif_program_scene);
            default:
                return null;
        }
    }
}
