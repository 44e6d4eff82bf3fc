// Stand-in for the Tencent GDT SDK: answers "no ad"; written for this app's callers.
package com.qq.e.comm.pi;

public interface AdData {
    int getAdPatternType();
}
