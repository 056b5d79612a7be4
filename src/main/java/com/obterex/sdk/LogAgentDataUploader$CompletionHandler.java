/*
 * Completion callback with a success flag, a status code and the total uploaded count.
 */
package com.obterex.sdk;

interface LogAgentDataUploader$CompletionHandler {
        void onComplete(boolean isSuccess, int statusCode, int totalUploaded);
    }
