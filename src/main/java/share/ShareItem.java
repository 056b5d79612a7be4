package share;

import chat.meme.inke.bean.ShareButtonBean;

/**
 * Pairs a share button bean with a title; only the title is exposed through a getter.
 */
public class ShareItem {


    private ShareButtonBean shareButton;
    private String title;


    public ShareItem(ShareButtonBean shareButton, String title) {
        this.shareButton = shareButton;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
