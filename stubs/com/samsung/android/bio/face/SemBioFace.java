/*
 * Stand-in for the device vendor's enrolled-face record (see SemBioFaceManager).
 */
package com.samsung.android.bio.face;

public class SemBioFace {
}
