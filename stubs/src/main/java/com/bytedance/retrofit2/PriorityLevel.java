// Stand-in for the vendor Retrofit fork's PriorityLevel.
package com.bytedance.retrofit2;

public enum PriorityLevel {
    LOW, NORMAL, HIGH, IMMEDIATE
}
