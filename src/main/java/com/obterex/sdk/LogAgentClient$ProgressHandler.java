/*
 * Progress callback with a success flag and current and total counts.
 */
package com.obterex.sdk;

interface LogAgentClient$ProgressHandler {
        void onProgress(boolean successful, int current, int total);
    }
