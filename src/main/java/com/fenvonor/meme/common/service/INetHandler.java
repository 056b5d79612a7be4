/*
 * Lets common code ask for degrade mode, tourist status and system configuration.
 */
package com.fenvonor.meme.common.service;

import chat.meme.inke.responsep.SystemConfig;

public interface INetHandler {
	long getDegradeMode();
    public boolean isTourist();
    SystemConfig getSystemConfig();
}
