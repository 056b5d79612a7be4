/*
 * Gives common code one accessor for the app's system configuration.
 */
package com.fenvonor.meme.common.service;

import chat.meme.inke.responsep.SystemConfig;

public interface IBusinessService {
    public SystemConfig getSystemConfig();
}
