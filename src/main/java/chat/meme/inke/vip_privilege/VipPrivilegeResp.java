/*
 * Response model for the VIP anchor screen. The banner and body slots each pair an anchor entity
 * with a VIP user entity, and each entity carries the display fields the fragment binds: nick,
 * portrait, cover, level, schema and paid flag. @Keep stops code shrinking from removing or
 * renaming these classes and fields.
 */
package chat.meme.inke.vip_privilege;

import androidx.annotation.Keep;

@Keep
public class VipPrivilegeResp {

    private PrivilegeEntity banner;
    /**
     * Either slot may be null. The fragment treats the response as empty only when both are null.
     */
    private PrivilegeEntity body;

    public PrivilegeEntity getBanner() {
        return banner;
    }

    public PrivilegeEntity getBody() {
        return body;
    }

    @Keep
    public static class PrivilegeEntity {
        private Entity anchor;
        private Entity vip;

        public Entity getAnchor() {
            return anchor;
        }

        public Entity getVip() {
            return vip;
        }

        @Keep
        public static class Entity {
            private String coverUrl;
            /**
             * Kept as an int rather than a boolean, as received.
             */
            private int isLiving;
            private long level;
            private String nick;
            private String portraitUrl;
            private String schema;
            private int uid;

            /**
             * Chooses the fragment's blurred paid-room layout for the suggestion card.
             */
            private boolean paidRoom;

            public String getCoverUrl() {
                return coverUrl;
            }

            public int getIsLiving() {
                return isLiving;
            }

            public long getLevel() {
                return level;
            }

            public String getNick() {
                return nick;
            }

            public String getPortraitUrl() {
                return portraitUrl;
            }

            public String getSchema() {
                return schema;
            }

            public int getUid() {
                return uid;
            }

            public boolean isPaidRoom() {
                return paidRoom;
            }
        }
    }
}
