/*
 * Plain value for one list row that defaults to size 14, a shown divider and empty text; the
 * setters return this, so calls can be chained.
 */
package alertlist;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;

public class TextItem {
    /**
     * This color is read from the application context each time an item is created, so that
     * context must exist first.
     */
    public int textColor = BaseApplication.getAppContext().getResources().getColor(R.color.new_text_main_color) ;
    public String text = "";
    public boolean showBottomLine = true;
    public int textSize = 14;

    public static TextItem create(){
        return new TextItem();
    }


    public TextItem setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }



    public TextItem setText(String text) {
        this.text = text;
        return this;
    }

}
