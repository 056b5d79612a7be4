package chat.meme.inke.foundation.activity;

public class TranslucentWrapperActivity extends WrapperActivity {

}
