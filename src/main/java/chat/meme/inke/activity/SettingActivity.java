/*
 * Settings screen adding only a public environment list whose single entry is "Production".
 */
package chat.meme.inke.activity;

public class SettingActivity
	extends BaseSettingActivity {
	
	public static final String[] environments = new String[]{
		"Production",
	};
}
