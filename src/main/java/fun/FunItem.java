package fun;

import chat.meme.inke.bean.LiveRoomActBean;

/**
 * One entry of the live room's more-tools panel: a local tool (icon, name, type id) or a server
 * operation (type -1 with its activity bean); showRedPoint marks it as new.
 */
public class FunItem {
    public int iconRes;
    public String name;
    public int type;
    public boolean showRedPoint;
    public LiveRoomActBean actBean;

    public FunItem(int iconRes, String name, int type) {
        this.iconRes = iconRes;
        this.name = name;
        this.type = type;
    }

    public FunItem(int iconRes, String name, int type, LiveRoomActBean actBean) {
        this(iconRes, name, type);
        this.actBean = actBean;
    }
}
