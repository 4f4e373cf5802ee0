/*
 * Builds a feedback form screen shown inside Float$TransPluginActivity. The user picks a problem
 * type from a pull-down list, writes a description with a live character counter, adds up to five
 * pictures in a thumbnail strip, and enters optional server and role names plus a required email.
 * Tapping commit runs the checks in onClick. submit then uploads each bitmap in turn through
 * CloudPhotoUploader, collecting the returned URLs, and finally sends the form through
 * FeedbackSubmitter. onCreateView must set mContentView before initView looks up widgets in it,
 * and addPicture keeps the pictures list in step with the thumbnails in picLayout.
 */
package com.norlatro.layout.fragment.servicecenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.pudding.toast.ToastUtils;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.request.feedback.FeedbackSubmitter;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.PullBoxInfo;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.dialog.CloudPhotoUploader;
import com.norlatro.layout.dialog.SelectBottomSheetDialog;
import com.norlatro.layout.manager.DetailNavigator;
import com.norlatro.layout.fragment.CommonWebFragment;
import com.norlatro.layout.util.BitmapUtils;
import com.norlatro.layout.util.DisplayUtil;
import com.norlatro.layout.util.EmailValidator;
import com.norlatro.layout.widget.PullBoxLayout;
import com.norlatro.layout.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FeedbackFragment extends BaseSimpleFragment implements View.OnClickListener {
    private LinearLayout picLayout;
    /**
     * Created on the first tap of the type row and reused afterwards, so the item listener is
     * attached only once.
     */
    PullBoxLayout typePopup;
    /**
     * 0 means no type has been chosen yet, which onClick rejects; otherwise it holds the list
     * position plus one.
     */
    int problemType;
    private EditText problemEdit;
    private EditText serviceNameEdit;
    private EditText roleNameEdit;
    /**
     * Holds the compressed bitmaps in the same order as their thumbnails; the add button has no
     * entry here.
     */
    private List<Bitmap> pictures;
    /**
     * Null when the form has no pictures; otherwise it gets one URL per uploaded bitmap, in
     * picture order.
     */
    private List<String> uploadedUrls;
    private EditText emailEdit;
    private FeedbackSubmitter submitter;
    private CloudPhotoUploader uploader;
    /**
     * Always points at the image of the view built by the most recent addPicture call.
     */
    private RoundImageView picView;


    public void initView() {
        LinearLayout typeLayout = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_select_problem");
        TextView typeText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_problem_text");
        problemEdit = (EditText) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_edit_problem_view");
        picLayout = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_add_pics_layout");
        TextView problemNumTv = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_edit_problem_num");
        emailEdit = (EditText) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_edit_email");
        serviceNameEdit = (EditText) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_edit_service_name");
        roleNameEdit = (EditText) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_edit_role_name");
        TextView tvOnLineServie = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_online_service");
        TextView tvCommit = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_commit");
        tvCommit.setOnClickListener(this);

        // Opens a web page titled for online service, loading the URL from GlobalConfig and asking
        // for a close button.
        tvOnLineServie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonWebFragment info = new CommonWebFragment();
                Bundle bundle = new Bundle();
                bundle.putString("title", "在线客服");
                bundle.putString("url", GlobalConfig.onlineServiceUrl);
                bundle.putBoolean("is_show_close_btn", true);
                info.setArguments(bundle);
                ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(info);
            }
        });

        // Going back also empties the four text inputs, but leaves the chosen type and the
        // pictures as they are.
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
                clearInputs();
            }
        });

        setTitleText("意见反馈");

        setRightTextAndListener("反馈记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackRecordFragment info = new FeedbackRecordFragment();
                ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(info);
            }
        });
        // Wiring happens after every widget lookup above, because these helpers need the resolved
        // views.
        bindCounter(problemEdit, problemNumTv);
        bindTypeSelector(typeLayout, typeText, buildProblemTypes());
        pictures = new ArrayList<>();
        // Thumbnail size is one fifth of the space left in the strip. In portrait on a 1080 px
        // screen the width is 900; if dip2px turns 80 into 240, each side is (900 - 0 - 240) / 5 =
        // 132 px.
        int width = GlobalConfig.screenType == ScreenType.SCREEN_LAND ? DisplayUtil.getScreenWidth(getContext()) * 3 / 4 : DisplayUtil.getScreenWidth(getContext()) * 5 / 6;
        int offset = GlobalConfig.screenType == ScreenType.SCREEN_LAND ? DisplayUtil.dip2px(getContext(), 65) : 0;
        int size = (width - offset - DisplayUtil.dip2px(getContext(), GlobalConfig.screenType == ScreenType.SCREEN_LAND ? 100 : 80)) / 5;
        // The first call passes no path, so it always creates the add button in the empty strip.
        addPicture(null, size);
    }

    /**
     * Builds one square thumbnail view. With a path it shows the compressed picture and a close
     * icon; without one it builds the add button that opens the photo picker. It then places the
     * view so that the add button stays first until five pictures fill the strip.
     */
    final void addPicture(String picPath, final int size) {
        View view = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_layout_bitmap");
        picView = (RoundImageView) ReflectResource.getInstance(getContext()).getWidgetView(view, "mixsdk_bitmap");
        picView.setRadius(DisplayUtil.dip2px(getContext(), 5));
        final ImageView closeView = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(view, "mixsdk_close_bitmap");
        final int childCount = picLayout.getChildCount();
        final RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(size, size);
        LinearLayout.LayoutParams layoutParamView = new LinearLayout.LayoutParams(size, size);

        layoutParamView.rightMargin = DisplayUtil.dip2px(getContext(), 5);
        picView.setLayoutParams(layoutParam);
        view.setLayoutParams(layoutParamView);
        // A picture is shown only when the strip already has a child, meaning the add button
        // exists, and a path was given.
        if (picLayout.getChildCount() > 0 && !TextUtils.isEmpty(picPath)) {
            closeView.setVisibility(View.VISIBLE);
            Bitmap b = BitmapFactory.decodeFile(picPath);
            Bitmap bitmap = BitmapUtils.compressBitmap(b, 1024);
            pictures.add(bitmap);
            picView.setImageBitmap(bitmap);

            picView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // Removing a picture from a full strip of five leaves four views, so the add button is
            // rebuilt. The size check runs before the bitmap is removed from pictures, so the list
            // still counts five at that point.
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    picLayout.removeView(view);
                    if (picLayout.getChildCount() == 4 && pictures.size() == 5) {
                        addPicture(null, size);
                    }
                    if (childCount > 0) {
                        pictures.remove(bitmap);
                    }
                }
            });

        } else {
            closeView.setVisibility(View.GONE);
            picView.setImageDrawable(ReflectResource.getInstance(getContext()).getDrawable("mixsdk_ic_add_feedback_icon"));
            picView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a successful pick changes the strip, by calling addPicture with the
                    // chosen file path; cancel and failure just show a toast.
                    DetailNavigator.getInstance()
                            .showSelectPhotoDialog(getContext(), false, new SelectBottomSheetDialog.SelectPhoto() {
                                @Override
                                public void cancel() {
                                    ToastUtils.show("(MixSDK)取消选择了");
                                }

                                @Override
                                public void failure(int code, String msg) {
                                    ToastUtils.show("(MixSDK)" + msg);
                                }

                                @Override
                                public void succeed(String path, Uri uri) {
                                    addPicture(path, size);
                                }
                            });
                }
            });
        }

        // The layout starts as [add], and each new picture is appended after it, giving [add, p1]
        // and so on. With [add, p1..p4] the fifth picture removes the add button at index 0 and
        // lands at index 4, leaving [p1..p5]. When one is deleted and four remain, a new add
        // button goes back to index 0.
        if (picLayout.getChildCount() == 5) {
            picLayout.removeViewAt(0);
            picLayout.addView(view, 4);
        } else if (picLayout.getChildCount() == 4 && TextUtils.isEmpty(picPath)) {
            picLayout.addView(view, 0);
        } else {
            picLayout.addView(view, picLayout.getChildCount());
        }
    }

    private void bindCounter(EditText input, final TextView counter) {
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length over 300; a 42-character description displays 42/300.
                counter.setText(String.format(Locale.getDefault(), "%d/300", s.toString().length()));
            }
        });
    }

    /**
     * Toggles the type popup on each tap of the row. Choosing an item updates the label's text,
     * color and size, stores the type, and moves the selected flag to that item only.
     */
    private void bindTypeSelector(LinearLayout target, final TextView label, final List<PullBoxInfo> dataList) {
        target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typePopup == null) {
                    typePopup = new PullBoxLayout(getContext(), true);
                    typePopup.setOnItemClickListener(new PullBoxLayout.OnItemClickListener() {
                        @Override
                        public void callback(PullBoxInfo info, int position) {
                            // Position 0, the first item, becomes type 1, which keeps 0 free to
                            // mean unchosen.
                            problemType = position + 1;
                            label.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_273358"));
                            label.setTextSize(16);
                            label.setText(info.getMessage());

                            for (int i = 0; i < dataList.size(); i++) {
                                dataList.get(i).setSelect(false);
                            }
                            dataList.get(position).setSelect(true);

                        }
                    });
                }
                if (typePopup.isShow) {
                    typePopup.dismiss();
                } else {
                    // The list is redrawn on each opening with the row's width and an item height
                    // of 40 dp in landscape or 45 dp in portrait.
                    typePopup.setListData(dataList, v.getWidth(), DisplayUtil.dip2px(getContext(), GlobalConfig.screenType == ScreenType.SCREEN_LAND ? 40 : 45));

                    typePopup.show(v);
                }
            }
        });
    }

    /**
     * Null checks let this run even if initView never resolved the inputs.
     */
    private void clearInputs() {
        if (problemEdit != null) {
            problemEdit.setText("");
        }

        if (emailEdit != null) {
            emailEdit.setText("");
        }

        if (serviceNameEdit != null) {
            serviceNameEdit.setText("");
        }

        if (roleNameEdit != null) {
            roleNameEdit.setText("");
        }
    }

    private List<PullBoxInfo> buildProblemTypes() {
        List<PullBoxInfo> dataList = new ArrayList<>();
        // The first item starts flagged as selected, but problemType stays 0 until the user
        // actually picks one.
        dataList.add(new PullBoxInfo("登录问题", true));
        dataList.add(new PullBoxInfo("游戏问题", false));
        dataList.add(new PullBoxInfo("充值问题", false));
        dataList.add(new PullBoxInfo("账号找回", false));
        dataList.add(new PullBoxInfo("投诉受理", false));
        dataList.add(new PullBoxInfo("其 他", false));
        return dataList;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout depends on the screen orientation, and it must be assigned before
        // initBaseView and initView, which both look up views inside it.
        mContentView = GlobalConfig.screenType == ScreenType.SCREEN_LAND ? ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_feedback_land") : ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_feedback");

        initBaseView();
        initView();
        return mContentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The submitter is released and cleared so a later submit would create a fresh one.
        if (submitter != null) {
            submitter.release();
            submitter = null;
        }
        if (picView != null) {
            picView.recycle();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding the page dismisses an open type popup so it does not stay above other pages.
        if (!isVisibleToUser) {
            if (typePopup != null && typePopup.isShow) {
                typePopup.dismiss();
            }
        }
    }

    /**
     * Shows the loading dialog, which every path afterwards closes: submitFeedback's callback, or
     * an upload failure or missing bitmap in uploadPicture.
     */
    private void submit() {
        DetailNavigator.getInstance().showLoadingDialog(getContext(), "加载中...");
        // With no pictures, the feedback goes out straight away with no URLs. Each submit sends
        // only the URLs of its own uploads, so an earlier attempt's URLs are dropped here.
        uploadedUrls = null;
        if (pictures != null && pictures.size() > 0) {
            // The uploader is created lazily and kept for later submits.
            if (uploader == null) {
                uploader = new CloudPhotoUploader(getContext());
            }
            uploadedUrls = new ArrayList<>();
            uploadPicture(0);
        } else {
            submitFeedback();
        }
    }

    /**
     * Sends the trimmed inputs together with uploadedUrls, which is null when there were no
     * pictures.
     */
    private void submitFeedback() {
        if (submitter == null) {
            submitter = new FeedbackSubmitter(getContext());
        }
        submitter.submit(problemType,
                problemEdit.getText().toString().trim(),
                uploadedUrls,
                serviceNameEdit.getText().toString().trim(),
                roleNameEdit.getText().toString().trim(),
                emailEdit.getText().toString().trim(),
                new ActionCallBack() {
                    @Override
                    public void onActionResult(int resultCode, Object data) {
                        DetailNavigator.getInstance().dismissLoadingDialog();
                        // A result code of 1 means success. Only then is the success dialog shown,
                        // and dismissing it goes back and clears the inputs.
                        if (resultCode == 1) {
                            DetailNavigator.getInstance()
                                    .showSubmitSuccessDialog(getContext(), new ActionCallBack(){
                                        @Override
                                        public void onActionResult(int resultCode, Object data) {
                                            if (getActivity() instanceof Float$TransPluginActivity) {
                                                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
                                            }
                                            clearInputs();
                                        }
                                    });
                        } else {
                            // On failure the callback's data is shown as the message when present;
                            // otherwise a fixed failure text is used.
                            ToastUtils.show(data != null ? data.toString() : "(MixSDK)意见反馈失败，请稍后再试");
                        }
                    }
                });
    }

    /**
     * Uploads pictures one at a time. Each success appends its URL and starts the next position.
     * With three pictures, positions 0, 1 and 2 run in turn, and after 2 the size check 3 == 2 + 1
     * triggers submitFeedback, so URLs keep picture order.
     */
    private void uploadPicture(final int position) {
        Bitmap picture = pictures.get(position);
        if (picture == null) {
            // The uploader gives no answer at all for a missing bitmap, so the submit ends here.
            DetailNavigator.getInstance().dismissLoadingDialog();
            ToastUtils.show("(MixSDK)图片上传失败");
            return;
        }
        uploader.uploadBitmap(picture, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                if (resultCode == 1) {
                    uploadedUrls.add((String) data);
                    if (pictures.size() == position + 1) {
                        submitFeedback();
                    } else {
                        uploadPicture(position + 1);
                    }
                } else {
                    // A failed upload ends the submit; the uploader has already said why.
                    DetailNavigator.getInstance().dismissLoadingDialog();
                }
            }
        });
    }

    /**
     * The fragment is registered only on the commit view. The checks run in a fixed order and the
     * first failure is shown as a toast: type chosen, description present, description longer than
     * 10 characters, email present, email well formed.
     */
    @Override
    public void onClick(View v) {
        String msg = null;
        if (problemType == 0) {
            msg = "(MixSDK)请选择问题类型";
        } else {
            if (TextUtils.isEmpty(problemEdit.getText().toString().trim())) {
                msg =  "(MixSDK)请输入问题描述";
            } else {
                // Exactly 10 trimmed characters still fails, because the check is <= 10.
                if (problemEdit.getText().toString().trim().length() <= 10) {
                    msg =  "(MixSDK)请填写10字以上的问题描述";
                } else {
                    if (TextUtils.isEmpty(emailEdit.getText().toString().trim())) {
                        msg = "(MixSDK)请输入邮箱";
                    } else {
                        if (!EmailValidator.isEmail(emailEdit.getText().toString().trim())) {
                            msg = "(MixSDK)请输入正确的邮箱";
                        } else {
                            // 都没问题了，可以提交意见反馈
                            submit();
                            // Returning here skips the toast, since msg is still null when all
                            // checks pass.
                            return;
                        }
                    }
                }
            }
        }
        ToastUtils.show(msg);
    }

    @Override
    public void refreshData() {
        // Clears the same four inputs as clearInputs and keeps the chosen type and pictures.
        super.refreshData();
        if(roleNameEdit !=null)
            roleNameEdit.setText("");
        if(serviceNameEdit !=null)
            serviceNameEdit.setText("");
        if(problemEdit !=null)
            problemEdit.setText("");
        if(emailEdit !=null)
            emailEdit.setText("");
    }
}
