/*
 * Character span that paints its text with a horizontal gradient sized to the measured width of
 * the text it was given. Each time it draws, it also resets the paint's color, fill style,
 * anti-aliasing and shadow.
 */
package app.text.span;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/**
 * @description: 配置字体颜色、渐变
 */
public class GradientTextSpan extends CharacterStyle implements UpdateAppearance {
    private int[]  colors;   //渐变颜色
    private String text;    //文字内容

    /**
     * text should be the text the span covers, because its measured width sets how long the
     * gradient is.
     */
    public GradientTextSpan(int[] colors, String text) {
        this.colors = colors;
        this.text = text;
    }

    @Override
    public void updateDrawState(TextPaint p) {
        p.setColor(Color.BLACK);                    //底色
        p.setStyle(Paint.Style.FILL);               //填充
        p.setAntiAlias(true);                       //抗锯齿
        p.setShadowLayer(0, 0, 0, Color.BLACK);     //设置阴影
        //渐变效果
        float textWidth = p.measureText(text);      //根据文字内容获取占用宽度
        float startX = textWidth / 2;               //文字中间位置的X
        // With no positions given, the colors are spaced evenly from the middle to the right edge,
        // and MIRROR reflects them to the left. For a width of 200, colors[0] sits at 100 and the
        // last color at both 200 and 0.
        LinearGradient linearGradient = new LinearGradient(startX, 0, textWidth, 0, colors, null, Shader.TileMode.MIRROR);
        p.setShader(linearGradient);

    }


}
