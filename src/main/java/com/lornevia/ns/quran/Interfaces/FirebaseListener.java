/*
 * Callback contract reporting success or failure of a request identified by requestCode.
 */
package com.lornevia.ns.quran.Interfaces;

public interface FirebaseListener {
    public void onFirebaseSuccess(int requestCode);
    public void onFirebaseFailure(int requestCode, String error);
}
