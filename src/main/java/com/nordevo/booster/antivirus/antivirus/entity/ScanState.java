/*
 * Stages of an entity's scan, parcelled by ordinal, so their order matters.
 */
package com.nordevo.booster.antivirus.antivirus.entity;

public enum ScanState {
         SCAN_READY, SCAN_ING,SCAN_FAIL,SCAN_SUCCESS
    }
