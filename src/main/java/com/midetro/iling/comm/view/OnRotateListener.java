/*
 * Package-private callback receiving left, right and rotate float values.
 */
package com.midetro.iling.comm.view;

interface OnRotateListener {

    void onRotate(float left, float right, float rotate);
}
