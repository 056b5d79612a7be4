/*
 * Callback that delivers the advertising id it read as a string.
 */
package com.obterex.sdk;

interface PlayServicesHelper$PlayAdIdReadListener {
        void onPlayAdIdRead(String advertisingId);
    }
