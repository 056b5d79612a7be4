/*
 * Shows a bottom sheet with a two-page ViewPager, with magic effects on page 0 and face beauty
 * effects on page 1, each laid out as a five-column grid. Both lists start with a "none" item, and
 * addFaceEffects and addMagicEffects extend them before the pages are built. Tapping an item
 * writes its index and name into FaceEffectManager, and a magic choice is also posted on the
 * EventBus; commitEffects asks that manager to save its preferences. A MagicIndicator tab strip
 * mirrors the pager, and a tips view is visible only on the magic page.
 */
package chat.meme.inke.beauty;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.beauty.panel.BeautyAdapter;
import chat.meme.inke.foundation.BaseLandscapeAbleBottomSheet;
import chat.meme.inke.live.biz_layers.NewCasterLayer;
import chat.meme.videosdk.video.FaceEffectManager;

import com.chika.live.R;

import app.effect.ui.EffectItemHolder;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import org.greenrobot.eventbus.EventBus;

import config2.ResourceItem;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 *  定制的美颜对话框，包含美颜与魔法两页，
 *  选中的效果交由 FaceEffectManager 处理
 */
public class CustomBeautyDialog extends BaseLandscapeAbleBottomSheet {

    /**
     * These lists are read when a page is instantiated, so items appended through addFaceEffects
     * or addMagicEffects before then appear in the grids.
     */
    private final List<ResourceItem> faceEffects = new ArrayList<>();
    private final List<ResourceItem> magicEffects = new ArrayList<>();

    private View rootView;
    private View magicTips;
    private PagerAdapter pagerAdapter;

    /**
     * Obtained once in the constructor; each page reads its current index from this manager and
     * writes new choices back to it.
     */
    private final FaceEffectManager effectManager;

    public CustomBeautyDialog() {
        super();

        // faceEffects 与 magicEffects 的第一项都是不添加任何美颜效果的选项
        faceEffects.add(new ResourceItem(R.string.beauty_no, R.drawable.live_beauty_btn_notuse_n, "none"));
        magicEffects.add(new ResourceItem(R.string.beauty_no, R.drawable.live_beauty_btn_notuse_n, "none"));

        effectManager = FaceEffectManager.getInstance(StreamingApplication.getInstance2());
    }

    private void setupIndicator(MagicIndicator indicator, ViewPager viewPager) {

        // Adjust mode spreads the two titles across the full width of the strip.
        CommonNavigator navigator = new CommonNavigator(getContext());
        navigator.setAdjustMode(true);
        final int color_brandColor = getContext().getResources().getColor(R.color.brand_color);
        final int color_textColorSecondary = getContext().getResources().getColor(R.color.text_color_secondary);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Reads pagerAdapter, so setupPager must run before the navigator asks for its
                // count.
                return pagerAdapter.getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                chat.meme.inke.view.indicator.MeMeIndicatorTextView titleView = new chat.meme.inke.view.indicator.MeMeIndicatorTextView(context);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                titleView.setTextAppearance(context, R.style.I18nTextMediumAppearance);
                titleView.setNormalColor(color_textColorSecondary);
                titleView.setSelectedColor(color_brandColor);
                titleView.setText(pagerAdapter.getPageTitle(index));
                // Tapping a title moves the pager to that page; ViewPagerHelper.bind below carries
                // pager scrolling back to the indicator.
                titleView.setOnClickListener(v -> viewPager.setCurrentItem(index));
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // A brand-colored underline 10dp wide and 1dp high with a 10dp Y offset, drawn
                // with accelerating start and decelerating end motion.
                LinePagerIndicator lineIndicator = new LinePagerIndicator(context);
                lineIndicator.setStartInterpolator(new AccelerateInterpolator());
                lineIndicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                lineIndicator.setYOffset(UIUtil.dip2px(context, 10.0));
                lineIndicator.setLineWidth(UIUtil.dip2px(context, 10.0));
                lineIndicator.setMode(2);
                lineIndicator.setLineHeight(UIUtil.dip2px(context, 1.0));
                lineIndicator.setRoundRadius(UIUtil.dip2px(context, 0.5));
                lineIndicator.setColors(color_brandColor);
                return lineIndicator;
            }
        });
        indicator.setNavigator(navigator);
        ViewPagerHelper.bind(indicator, viewPager);
    }


    private void setupPager(ViewPager viewPager) {
        pagerAdapter = new PagerAdapter() {

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, final int position) {
                // A new RecyclerView is built each time a page is instantiated, and its adapter
                // starts on the index the manager last stored for that page.
                RecyclerView recyclerView = new RecyclerView(getContext());
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
                BeautyAdapter adapter;
                if (position == 0) {
                    adapter = new BeautyAdapter(magicEffects);
                    adapter.select(effectManager.getMagicIndex());
                } else {
                    adapter = new BeautyAdapter(faceEffects);
                    adapter.select(effectManager.getEffectIndex());
                }
                recyclerView.setAdapter(adapter);
                adapter.setOnItemSelectedListener(new BeautyAdapter.OnItemSelectedListener() {
                    @Override
                    public void onItemBgChange(EffectItemHolder view, boolean isChecked, int index) {
                        // A null holder is ignored. For index 0, the icon switches between the
                        // selected and normal "not use" drawables while the holder keeps the
                        // unselected style; all other items switch between the selected and
                        // unselected styles.
                        if (view == null) {
                            return;
                        }
                        if (index == 0) {
                            if (isChecked) {
                                view.setIcon(R.drawable.live_beauty_btn_notuse_s);
                            } else {
                                view.setIcon(R.drawable.live_beauty_btn_notuse_n);
                            }
                            view.showUnselectedStyle();
                        } else if (isChecked) {
                            view.showSelectedStyle();
                        } else {
                            view.showUnselectedStyle();
                        }
                    }

                    @Override
                    public void onItemSelected(int selIndex, String name) {
                        if (position == 0) {
                            // Only magic choices post a FaceUnityEvent, which carries the chosen
                            // index.
                            EventBus.getDefault().post(new NewCasterLayer.FaceUnityEvent(selIndex));
                        }
                        // Page 0 stores into the magic index and item, and page 1 into the effect
                        // index and item, using the name the adapter reports.
                        if (position == 0) {
                            effectManager.setMagicIndex(selIndex);
                            effectManager.setMagicItem(name);
                        } else {
                            effectManager.setEffectIndex(selIndex);
                            effectManager.setEffectItem(name);
                        }
                    }
                });

                // The page fills the container and is itself the returned page key, which
                // isViewFromObject compares by identity.
                container.addView(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                return recyclerView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                // Fixed at two pages: getPageTitle gives page 0 the magic title and page 1 the
                // beauty face title.
                return 2;
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return viewPager.getResources().getString(position == 0 ? R.string.magic : R.string.beauty_face);
            }
        };
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view.findViewById(R.id.root_view);
        // A tap on the root view dismisses the dialog.
        rootView.setFitsSystemWindows(false);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        magicTips = view.findViewById(R.id.magic_sticker_tips);
        MagicIndicator indicator = view.findViewById(R.id.magic_sticker_indicator);
        ViewPager viewPager = view.findViewById(R.id.magic_sticker_vp);
        // The pager is set up first and the indicator second, because the navigator adapter reads
        // pagerAdapter.
        setupPager(viewPager);
        setupIndicator(indicator, viewPager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (magicTips != null) {
                    // The tips show only on the magic page; before any page change, their
                    // visibility comes from the layout.
                    magicTips.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public static CustomBeautyDialog newInstance() {
        return new CustomBeautyDialog();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.beauti_dialog, container, false);
    }


    @Override
    public int getTheme() {
        return R.style.Translucent_BottomSlideDialog_NoPaddingBottom;
    }

    @Override
    protected boolean isLandscapeAllowed() {
        return true;
    }

    public void commitEffects() {
        // Selections only update effectManager, and this call asks it to save its preferences.
        effectManager.savePreferences();
    }

    private android.content.DialogInterface.OnDismissListener dismissListener;

    public void setOnDismissListener(android.content.DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onDismiss(@NonNull android.content.DialogInterface dialog) {
        // The outside listener runs after the base class has handled the dismiss.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    public CustomBeautyDialog addFaceEffects(List<ResourceItem> faceEffects) {
        // Appends after the built-in "none" item and returns this for chaining; a null list is
        // ignored.
        if (faceEffects != null) {
            this.faceEffects.addAll(faceEffects);
        }
        return this;
    }

    public CustomBeautyDialog addMagicEffects(List<ResourceItem> magicEffects) {
        // Appends after the built-in "none" item and returns this for chaining; a null list is
        // ignored.
        if(magicEffects != null) {
            this.magicEffects.addAll(magicEffects);
        }
        return this;
    }
}
