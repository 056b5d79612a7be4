/*
 * Parses /proc/cpuinfo once per process into processor name, core count, architecture level, a
 * feature bitmask and hardware name. getInstance lazily builds the single instance with
 * double-checked locking on a volatile field, and the constructor does all the parsing, so every
 * getter returns values fixed at first use. The query methods combine the family, architecture and
 * feature bits.
 */
package com.quavatro.meelivevideo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 获取CPU的信息，判断是否支持优化
 */
public class CpuInfo {
    /**
     * Single bits OR-ed into mFeatures. Together with HALF, FASTMULT, VFPV3 and VFPV3D32 below,
     * each flag has its own bit, from 1 up to 1024.
     */
    private static final int
            SWP = 1,
    /** 判断支持ARM Thumb mode */
    THUMB = 4,
    /** 判断是否支持VFP */
    VFP = 16,
    /** 判断是否支持ARM9E DSP */
    EDSP = 32,
    /** 判断是否支持VFPv3-D16*/
    VFPV3D16 = 128,
    /** 判断是否支持NEON */
    NEON = 512,

    /** 判断是否支持Java Acceleration */
    JAVA = 1024;

    /**
     * ARM_V6 to ARM_V8 are compared with mArch, not with the bitmask, so ARM_V8 and FASTMULT can
     * share the value 8.
     */
    private static final int ARM_V8 = 8, ARM_V7 = 7, ARM_V6 = 6, HALF = 2, FASTMULT = 8, VFPV3 = 64, VFPV3D32 = 256;

    /** CPU families */
    public static final int
            ARM = 1, X86 = 2;

    private int mCPUFamily, mArch, mFeatures, mProcessorNumber;
    private String mProcessor, mHardware, mProcessorShort;
    private boolean mFakeArmV7;
    private String mBogoMIPS;
    private static volatile CpuInfo mInstance;

    private CpuInfo() {
        // readCPUInfo
        mProcessor = null;
        mProcessorNumber = 0;
        mArch = 0;
        mFeatures = 0;
        mHardware = null;
        mFakeArmV7 = false;
        mProcessorShort = null;
        File file = new File("/proc/cpuinfo");
        FileInputStream inputstream = null;
        InputStreamReader inputstreamreader = null;
        BufferedReader buffreader = null;
        String s;
        try {
            inputstream = new FileInputStream(file);
            inputstreamreader = new InputStreamReader(inputstream);
            buffreader = new BufferedReader(inputstreamreader);
            Pattern cpu_proc = Pattern.compile("Processor\\s*:\\s*(.*)");
            Pattern cpu_x86_arch = Pattern.compile("model name\\s*:\\s*(.*)");
            // Case-sensitive, so it counts the lowercase "processor : N" entry of each core, while
            // the capitalized "Processor" line is taken earlier as the CPU name.
            Pattern cpu_processor = Pattern.compile("processor\\s*:\\s*\\d*");
            Pattern cpu_bogomips = Pattern.compile("BogoMIPS\\s*:\\s*(.*)");
            Pattern cpu_features = Pattern.compile("Features\\s*:\\s*(.*)");
            Pattern cpu_arch = Pattern.compile("CPU architecture\\s*:\\s*(\\d)");
            Pattern cpu_x86_arch_simple = Pattern.compile("CPU architecture\\s*:\\s*(.*)");
            Pattern cpu_hardware = Pattern.compile("Hardware\\s*:\\s*(.*)");
            String line;
            // Patterns are tried in a fixed order and the first match ends that line. A numeric
            // "CPU architecture: 7" is therefore handled by the digit pattern before the catch-all
            // one, which only maps "AArch64" to ARM_V8.
            while (null != (line = buffreader.readLine())) {
                Matcher m_mips = cpu_proc.matcher(line);
                if (m_mips.find()) {
                    mProcessor = m_mips.group(1);
                    setFamily(mProcessor);
                    continue;
                }
                Matcher m_x86 = cpu_x86_arch.matcher(line);
                if (m_x86.find()) {
                    mProcessor = m_x86.group(1);
                    setFamily(mProcessor);
                    continue;
                }

                Matcher m_processornum = cpu_processor.matcher(line);
                if (m_processornum.find()) {
                    mProcessorNumber++;
                    continue;
                }

                Matcher m_bogomips = cpu_bogomips.matcher(line);
                if (m_bogomips.find()) {
                    mBogoMIPS = m_bogomips.group(1);
                    continue;
                }

                Matcher m_features = cpu_features.matcher(line);
                if (m_features.find()) {
                    // A line can add feature bits but never clears bits that are already set.
                    setFeatures(m_features.group(1));
                    continue;
                }

                Matcher m_arch = cpu_arch.matcher(line);
                if (m_arch.find()) {
                    s = m_arch.group(1);
                    try {
                        mArch = Integer.valueOf(s);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                Matcher m_arch_simple = cpu_x86_arch_simple.matcher(line);
                if (m_arch_simple.find()) {
                    s = m_arch_simple.group(1);
                    try {
                        if(s.equalsIgnoreCase("AArch64"))
                        {
                            mArch = ARM_V8;
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                Matcher m_hw = cpu_hardware.matcher(line);
                if (m_hw.find()) {
                    mHardware = m_hw.group(1);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (buffreader != null)
                    buffreader.close();
                if (inputstreamreader != null)
                    inputstreamreader.close();
                if (inputstream != null)
                    inputstream.close();
            } catch (IOException localIOException) {
                localIOException.printStackTrace();
            }
        }

    }

    /**
     * The volatile field and the second null check inside the lock ensure that concurrent first
     * calls build and parse only one instance.
     */
    public static CpuInfo getInstance() {
        if (mInstance == null) {
            synchronized (CpuInfo.class) {
                if (mInstance == null) {
                    mInstance = new CpuInfo();
                }
            }

        }
        return mInstance;
    }

    private void setFamily(String s) {
        if (s != null) {
            // Keeps the text before the first space, so "ARMv7 Processor rev 3" gives "ARMv7". A
            // name without a space, or one starting with a space, is kept whole.
            int pos = s.indexOf(" ");
            if (pos > 0) {
                mProcessorShort = s.substring(0, pos);
            } else {
                mProcessorShort = s;
            }
        }
        // mCPUFamily stays 0 unless the processor name contains "ARM". That zero family makes
        // isARMv6 and isARMv7 return false.
        if (s.contains("ARM")) {
            mCPUFamily = ARM;
        }
    }

    /**
     * Matching is by substring, so "vfpv3d16" also sets VFP and VFPV3. For example, "half thumb
     * fastmult vfp edsp neon vfpv3" gives 2+4+8+16+32+512+64 = 638.
     */
    private void setFeatures(String features) {
        if (features.contains("swp")) {
            mFeatures |= SWP;
        }

        if (features.contains("half")) {
            mFeatures |= HALF;
        }

        if (features.contains("thumb")) {
            mFeatures |= THUMB;
        }

        if (features.contains("fastmult")) {
            mFeatures |= FASTMULT;
        }

        if (features.contains("vfp")) {
            mFeatures |= VFP;
        }

        if (features.contains("edsp")) {
            mFeatures |= EDSP;
        }

        if (features.contains("vfpv3")) {
            mFeatures |= VFPV3;
        }

        if (features.contains("vfpv3d16")) {
            mFeatures |= VFPV3D16;
        }

        if (features.contains("vfpv3d32")) {
            mFeatures |= VFPV3D32;
        }

        if (features.contains("neon")) {
            mFeatures |= NEON;
        }

        if (features.contains("java")) {
            mFeatures |= JAVA;
        }

    }

    private String notNullString(String s) {
        return s == null ? "" : s;
    }

    /** get processor, feature flags and hardware as one string */
    public String getInfomation() {
        // Null parts become empty, so short name "ARMv7", features 638 and no Hardware line give
        // "ARMv7_638_".
        return (notNullString(mProcessorShort) + "_" + notNullString(String
                .valueOf(mFeatures)) + "_" + notNullString(mHardware));
    }

    public int getArch() {
        return mArch;
    }

    public String getBogoMIPS() {
        return mBogoMIPS;
    }

    public int getFamily() {
        return mCPUFamily;
    }

    public String getHardware() {
        return mHardware;
    }

    public int getProcessorNumber() {
        return mProcessorNumber;
    }

    /** Is ARMv6 */
    public boolean isARMv6() {
        return mCPUFamily == ARM && mArch >= ARM_V6;
    }

    /** Is ARMv7 */
    public boolean isARMv7() {
        return mCPUFamily == ARM && mArch >= ARM_V7;
    }

    /** Is ARMv8 */
    public boolean isARMv8() {
        // Depends only on mArch, so it can be true even when the family is not ARM.
        return mArch >= ARM_V8;
    }
    /** Is Support Neon Instruction */
    public boolean isSupportNEON() {
        return (mFeatures & NEON) != 0;
    }

    /** Is Support VFPV3 Instruction */
    public boolean isSupportVFPV3() {
        return (mFeatures & VFPV3) != 0;
    }
}
