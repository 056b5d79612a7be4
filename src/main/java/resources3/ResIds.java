/*
 * Three compile-time int constants; javac copies them into every class that uses them, so changing
 * a value means recompiling those classes.
 */
package resources3;

public final class ResIds {

    public static final int resIdFirst = 2131298103;

    public static final int resIdSecond = 2131301577;

    public static final int resIdThird = 2131302507;
}
