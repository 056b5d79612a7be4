/*
 * Model extending DBFlow's BaseModel for an id with two picture strings and the int values
 * shop_show, price and expire_day, plus a name and description. The six-argument constructor sets
 * only the first six fields; name and desc stay null until their setters run. Every accessor reads
 * or writes one field as given, with no checks.
 */
package chat.meme.inke.emoji.database;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class PartyBkItem extends BaseModel {

    int id;
    String pic1;
    String pic2;
    int shop_show;
    int price;
    int expire_day;
    /**
     * Private, unlike the six fields above, and set only through setName since no constructor
     * fills it.
     */
    private String name;
    private String desc;

    /**
     * Leaves the ints at 0 and the strings null.
     */
    public PartyBkItem() {
    }

    public PartyBkItem(int id, String pic1, String pic2, int shop_show, int price, int expire_day) {

        this.id = id;
        this.pic1 = pic1;
        this.pic2 = pic2;
        this.shop_show = shop_show;
        this.price = price;
        this.expire_day = expire_day;
    }

    public String getDesc() {
        return desc;
    }

    public int getExpire_day() {
        return expire_day;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic1() {
        return pic1;
    }

    public String getPic2() {
        return pic2;
    }

    public int getPrice() {
        return price;
    }

    public int getShop_show() {
        return shop_show;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setExpire_day(int expire_day) {
        this.expire_day = expire_day;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }

    public void setPic2(String pic2) {
        this.pic2 = pic2;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setShop_show(int shop_show) {
        this.shop_show = shop_show;
    }
}
