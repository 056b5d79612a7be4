/*
 * Checks whether the device lists a hardware H.264 decoder from a known vendor prefix. findDecoder
 * walks the system codec list, keeps decoders whose supported types include the mime and whose
 * name starts with one of the given prefixes, and returns the first color format from the
 * preference list that the codec offers. The two public checks differ only in which prefixes they
 * pass and in an SDK gate. Any mime in hwDecoderDisabledTypes makes both return false without
 * scanning.
 */
package com.quavatro.meelivevideo;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.util.Log;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HwH264CodecHelper {
    private static final String TAG = HwH264CodecHelper.class.getSimpleName();

    private static final String H264_MIME_TYPE = "video/avc";

    private static final String supportedExynosH264HighProfileHwCodecPrefix = "OMX.Exynos.";
    private static final String supportedMediaTekH264HighProfileHwCodecPrefix = "OMX.MTK.";
    private static final String supportedQcomH264HighProfileHwCodecPrefix = "OMX.qcom.";

    // Color formats supported by hardware decoder from qcom.
    private static final int COLOR_QCOM_FORMATYUV420PackedSemiPlanar32m = 0x7FA30C04;

    private static final int COLOR_QCOM_FORMATYVU420PackedSemiPlanar32m4ka = 0x7FA30C01;
    private static final int COLOR_QCOM_FORMATYVU420PackedSemiPlanar16m4ka = 0x7FA30C02;
    private static final int COLOR_QCOM_FORMATYVU420PackedSemiPlanar64x32Tile2m8ka = 0x7FA30C03;

    // Color formats supported by hardware decoder - in order of preference.
    private static final List<Integer> supportedColorList =
            Arrays.asList(
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
                    MediaCodecInfo.CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar,
                    COLOR_QCOM_FORMATYVU420PackedSemiPlanar32m4ka,
                    COLOR_QCOM_FORMATYVU420PackedSemiPlanar16m4ka,
                    COLOR_QCOM_FORMATYVU420PackedSemiPlanar64x32Tile2m8ka,
                    COLOR_QCOM_FORMATYUV420PackedSemiPlanar32m);

    private static Set<String> hwDecoderDisabledTypes = new HashSet<String>();

    /**
     * Name and chosen color format of a matching decoder. The public checks only test whether one
     * was found.
     */
    private static class DecoderProperties {
        public DecoderProperties(String codecName, int colorFormat) {
            this.codecName = codecName;
            this.colorFormat = colorFormat;
        }
        public final String codecName;
        public final int colorFormat;
    }

    @Nullable
    private static DecoderProperties findDecoder(
            String mime, String[] supportedCodecPrefixes) {
        Log.d(TAG, "Trying to find HW decoder for mime " + mime);
        // The codec count is read again on each pass. Entries whose info cannot be read are
        // skipped.
        for (int i = 0; i < MediaCodecList.getCodecCount(); ++i) {
            MediaCodecInfo info = null;
            try {
                info = MediaCodecList.getCodecInfoAt(i);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "Cannot retrieve decoder codec info", e);
            }
            if (info == null || info.isEncoder()) {
                continue;
            }
            String name = null;
            for (String mimeType : info.getSupportedTypes()) {
                if (mimeType.equals(mime)) {
                    name = info.getName();
                    break;
                }
            }
            if (name == null) {
                continue; // No HW support in this codec; try the next one.
            }
            Log.d(TAG, "Found candidate decoder " + name);

            // Check if this is supported HW decoder.
            boolean supportedCodec = false;
            for (String codecPrefix : supportedCodecPrefixes) {
                // Prefix matching is case-sensitive, so "OMX.qcom.x" matches but "omx.qcom.x" does
                // not.
                if (name.startsWith(codecPrefix)) {
                    supportedCodec = true;
                    break;
                }
            }
            if (!supportedCodec) {
                continue;
            }

            // Check if codec supports one of the supported color formats.
            MediaCodecInfo.CodecCapabilities capabilities = null;
            // A codec whose capabilities cannot be read is skipped rather than failing the search.
            try {
                capabilities = info.getCapabilitiesForType(mime);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "Cannot retrieve decoder capabilities", e);
                continue;
            }
            for (int colorFormat : capabilities.colorFormats) {
                Log.v(TAG, "   Color: 0x" + Integer.toHexString(colorFormat));
            }
            // Preference order comes from supportedColorList in the outer loop. A codec listing
            // [SemiPlanar, Planar] yields Planar. A codec with no listed format is skipped, and
            // the search moves on to the next codec.
            for (int supportedColorFormat : supportedColorList) {
                for (int codecColorFormat : capabilities.colorFormats) {
                    if (codecColorFormat == supportedColorFormat) {
                        Log.d(TAG, "Found target decoder " + name
                                + ". Color: 0x" + Integer.toHexString(codecColorFormat));
                        return new DecoderProperties(name, codecColorFormat);
                    }
                }
            }
        }
        Log.d(TAG, "No HW decoder found for mime " + mime);
        return null; // No HW decoder.
    }

    /**
     * Qualcomm decoders count on any SDK, while Exynos decoders count only from Android M. This
     * can scan the codec list twice.
     */
    public static boolean isH264HighProfileHwSupported() {
        if (hwDecoderDisabledTypes.contains(H264_MIME_TYPE)) {
            return false;
        }
        final int sdk = Build.VERSION.SDK_INT;
        final DecoderProperties properties =
                findDecoder(H264_MIME_TYPE, new String[]{supportedQcomH264HighProfileHwCodecPrefix});
        if (properties != null) {
            return true;
        }
        if (sdk < Build.VERSION_CODES.M) {
            return false;
        }
        if (findDecoder(H264_MIME_TYPE, new String[]{supportedExynosH264HighProfileHwCodecPrefix})
                != null) {
            return true;
        }
        return false;
    }

    /**
     * Builds a new array on each call with the Qualcomm, Intel and Exynos prefixes.
     */
    private static final String[] supportedH264HwCodecPrefixes() {
        List<String> supportedH264HwCodecPrefixes = new ArrayList<String>();
        supportedH264HwCodecPrefixes.add(supportedQcomH264HighProfileHwCodecPrefix);
        supportedH264HwCodecPrefixes.add("OMX.Intel.");
        supportedH264HwCodecPrefixes.add(supportedExynosH264HighProfileHwCodecPrefix);

        return supportedH264HwCodecPrefixes.toArray(
                new String[supportedH264HwCodecPrefixes.size()]);
    }

    /**
     * Accepts any of the three prefixes on every SDK level, in a single scan.
     */
    public static boolean isH264HwSupported() {
        if (hwDecoderDisabledTypes.contains(H264_MIME_TYPE)) {
            return false;
        }
        final DecoderProperties properties =
                findDecoder(H264_MIME_TYPE, supportedH264HwCodecPrefixes());
        if (properties != null) {
            return true;
        }
        return false;
    }
}
