/*
 * Groups four static reporting entry points tied to the nobility detail view, for viewing a level,
 * badge details, privileges and level-ups. Because every body is empty, no argument is read and
 * null views are accepted.
 */
package app.nobility;

import chat.meme.inke.nobility.detail.NobilityContract;

import java.util.ArrayList;

/**
 * Reporting hooks for the nobility detail view; all of them are no-ops.
 */
public final class NobilityReporter {

    public static void reportViewed(NobilityContract.DetailView detailView, int level) {

    }

    public static void reportBadgeDetail(NobilityContract.DetailView detailView, String broadcastInfo, String matchShowItem, int position, int curLevel, int preLevel, String preBage, int badgeDaysDetail, String badgeName, double levelProgress, double badgeVicinityProgress, double badgeProgress, double milestoneProgress, boolean hadFinishBroadCast) {

    }

    public static void reportPrivilege(NobilityContract.DetailView detailView, int position, double nobilityProgress, double nobilityVicinityProgress, String preBage) {

    }

    /**
     * walletPrivileges is a raw ArrayList, so a list of any element type is accepted.
     */
    public static void reportLevelUp(NobilityContract.DetailView detailView, int flashType, int position, int curBadgeLevel, int curNobilityLevel, int levelIndex, String curNobilityName, int[] privileges, ArrayList walletPrivileges, long userId, long anchorId) {

    }
}
