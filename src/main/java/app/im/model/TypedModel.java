package app.im.model;

import chat.meme.inke.im.model.ITypeCompat;

import java.io.Serializable;

/**
 * <Type> IMSDK的类型
 */
public abstract class TypedModel<Type> implements ITypeCompat, Serializable{
    protected Type value;
    public TypedModel(Type type) {
        value = type;
        // convertType runs inside the base constructor, so a subclass override executes before
        // that subclass's own fields are initialized.
        convertType();

    }

    public Type getValue2() {
        return value;
    }

    /**
     * 扩展Type的静态类型定义
     */
    public abstract int getTypeCode();
}
