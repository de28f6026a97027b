package com.pellemex.yingba.resume;

import static com.pellemex.yingba.AppTests.click;
import static com.pellemex.yingba.AppTests.next;
import static com.pellemex.yingba.AppTests.tap;
import static com.pellemex.yingba.AppTests.type;
import static com.pellemex.yingba.AppTests.waitFor;
import static com.pellemex.yingba.resume.ResumeSteps.back;
import static com.pellemex.yingba.resume.ResumeSteps.forResult;
import static com.pellemex.yingba.resume.ResumeSteps.overview;
import static com.pellemex.yingba.resume.ResumeSteps.pickMonth;
import static com.pellemex.yingba.resume.ResumeSteps.tap;
import static com.pellemex.yingba.resume.ResumeSteps.texts;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import com.app.common.utils.PermissionData;
import com.pellemex.yingba.AppTests;
import com.pellemex.yingba.R;
import com.pellemex.yingba.main.MainActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Text resume, part 2: projects, self-evaluation, attachments and the "more" sections. */
@RunWith(RobolectricTestRunner.class)
public class TextResumeMoreTest {
    @Before
    public void setUp() {
        // Each test here starts the app afresh and uses its own phone number, so no two tests
        // share an account or a resume.
        AppTests.startApp();
    }

    @Test
    public void aProjectIsAddedAndDeleted() {
        ActivityController<MainActivity> main = overview("13800001401");
        ResumeSteps.basicInformation();
        // The overview is reloaded after basic information is saved, so it shows the saved resume
        // before any section is opened.
        ResumeSteps.reload(main);
        click(main.get(), R.id.tvTipProjectExp);
        Activity list = next(main.get());
        tap(list, "添加");
        // "添加" starts the edit screen for a result, so it is taken from the list and not from the
        // main screen.
        FragmentActivity edit = forResult(list);
        type(edit, R.id.edtName, "招聘小程序");
        type(edit, R.id.edtOrg, "云帆科技");
        type(edit, R.id.edtDuty, "客户端开发");
        pickMonth(edit, R.id.tvSelectStartTime, 2019, 3);
        pickMonth(edit, R.id.tvSelectEndTime, 2020, 1);
        tap(edit, "保存");
        // The list only shows the new entry once the edit screen's result has been handed back to
        // it.
        back(list, edit);
        waitFor(() -> texts(list).contains("招聘小程序"));
        ((RecyclerView) list.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        tap(ResumeSteps.dialog(), "确定");
        waitFor(() -> !texts(list).contains("招聘小程序"));
    }

    @Test
    public void theSelfEvaluationIsSaved() {
        ActivityController<MainActivity> main = overview("13800001402");
        ResumeSteps.basicInformation();
        ResumeSteps.reload(main);
        click(main.get(), R.id.tvTipSelfEvaluation);
        Activity self = forResult(main.get());
        type(self, R.id.edtDesc, "认真负责，善于沟通");
        tap(self, "保存");
        // Waiting for the screen to finish means the save has completed before the overview is
        // reloaded.
        waitFor(self::isFinishing);
        ResumeSteps.reload(main);
        waitFor(() -> texts(main.get()).contains("认真负责，善于沟通"));
    }

    @Test
    public void anImageIsUploadedAndALinkIsAddedAndRemoved() throws Exception {
        ActivityController<MainActivity> main = overview("13800001403");
        ResumeSteps.basicInformation();
        ResumeSteps.reload(main);
        click(main.get(), R.id.tvTipExt);
        Activity ext = next(main.get());
        click(ext, R.id.tvAddImg);
        Activity images = next(ext);
        // The album permission is granted before the grid cell is tapped, so choosing 从相册选择 can
        // start the album.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionData.INSTANCE.getALBUM());
        RecyclerView grid = images.findViewById(R.id.recyclerView);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Lets the chooser dialog appear before ResumeSteps.dialog() looks it up.
        AppTests.settle();
        tap(ResumeSteps.dialog(), "从相册选择");
        IntentForResult album = shadowOf(images).getNextStartedActivityForResult();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An 8×8 ARGB PNG gives the screen a file it can decode as an image. PNG is lossless,
            // so the quality of 100 is ignored.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The album request is answered on the images screen, with the file's URI as the picked
        // photo.
        shadowOf(images).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The link is edited only after the grid holds two items, i.e. once the picked image has
        // been added.
        waitFor(() -> grid.getAdapter().getItemCount() == 2);

        click(ext, R.id.viewLink);
        Activity link = forResult(ext);
        type(link, R.id.edtDesc, "https://works.example/me");
        click(link, R.id.viewParentRight);
        back(ext, link);
        // "已上传" shows on the attachments screen once a link has been saved.
        waitFor(() -> texts(ext).contains("已上传"));
        click(ext, R.id.viewLink);
        Activity unlink = forResult(ext);
        // The saved link must be loaded into the field before it is cleared. Otherwise the late
        // load could refill the field after the empty text was typed.
        waitFor(() -> texts(unlink).contains("https://works.example/me"));
        // Saving an empty link removes it, and the screen shows "请上传" again.
        type(unlink, R.id.edtDesc, "");
        click(unlink, R.id.viewParentRight);
        back(ext, unlink);
        waitFor(() -> texts(ext).contains("请上传"));
        ResumeSteps.reload(main);
        // The image stays in the overview ("图片:") while the link is gone from it.
        waitFor(() -> texts(main.get()).contains("图片:") && !texts(main.get()).contains("链接:https://works.example/me"));
    }

    @Test
    public void aTrainingALanguageACertificateAndASchoolPracticeAreAddedAndShownInTheOverview() {
        ActivityController<MainActivity> main = overview("13800001404");
        ResumeSteps.basicInformation();
        ResumeSteps.reload(main);
        click(main.get(), R.id.tvTipMore);
        Activity more = next(main.get());

        // open() has already tapped "添加", so each section's edit screen is the next
        // started-for-result activity of its list.
        Activity list = open(more, "培训经历");
        FragmentActivity edit = forResult(list);
        type(edit, R.id.edtName, "Kotlin进阶");
        type(edit, R.id.edtOrg, "云帆学院");
        pickMonth(edit, R.id.tvSelectStartTime, 2019, 1);
        pickMonth(edit, R.id.tvSelectEndTime, 2019, 6);
        // The entry must show in the list before the next section is opened from the same "more"
        // screen.
        save(list, edit, "Kotlin进阶");

        list = open(more, "语言能力");
        edit = forResult(list);
        click(edit, R.id.tvSelectLanguage);
        Activity languages = forResult(edit);
        waitFor(() -> texts(languages).contains("日语"));
        tap(languages, "日语");
        // The language picker's result has to reach the edit screen before the levels are chosen.
        back(edit, languages);
        click(edit, R.id.tvSelectListening);
        tap(ResumeSteps.dialog(), "熟练");
        click(edit, R.id.tvSelectReading);
        tap(ResumeSteps.dialog(), "精通");
        save(list, edit, "日语");

        list = open(more, "荣誉证书");
        edit = forResult(list);
        type(edit, R.id.edtName, "软件设计师");
        pickMonth(edit, R.id.tvSelectStartTime, 2018, 11);
        save(list, edit, "软件设计师");

        list = open(more, "在校实践");
        edit = forResult(list);
        type(edit, R.id.edtName, "学生会");
        type(edit, R.id.edtOrg, "中山大学");
        pickMonth(edit, R.id.tvSelectStartTime, 2014, 9);
        pickMonth(edit, R.id.tvSelectEndTime, 2016, 6);
        // The list row is found by its organisation, while the overview check below looks for the
        // name.
        save(list, edit, "中山大学");

        ResumeSteps.reload(main);
        waitFor(() -> texts(main.get()).containsAll(Arrays.asList("Kotlin进阶", "日语", "软件设计师", "学生会")));
    }

    /** Opens a section's list from the "more" screen and asks it for a new entry. */
    private static Activity open(Activity more, String section) {
        tap(more, section);
        // The section list is started normally, but its edit screen is started for a result.
        Activity list = next(more);
        tap(list, "添加");
        return list;
    }

    /** Saves the edit screen and waits for the list to show the entry. */
    private static void save(Activity list, Activity edit, String shown) {
        tap(edit, "保存");
        // The result goes back to the list first; only then does the list reload and show the
        // entry.
        back(list, edit);
        waitFor(() -> texts(list).contains(shown));
    }
}
