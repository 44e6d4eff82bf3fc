// Stand-in for the Tencent GDT SDK: answers "no ad"; written for this app's callers.
package com.qq.e.comm.constants;

public class AdPatternType {
    public static final int NATIVE_VIDEO = 2;
}
