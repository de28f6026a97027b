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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import com.pellemex.yingba.AppTests;
import com.app.common.utils.PermissionData;
import com.app.common.widget.wheelview.WheelView;
import com.pellemex.yingba.R;
import com.pellemex.yingba.base.constant.ConstPath;
import com.pellemex.yingba.base.data.ResumeTxtData;
import com.pellemex.yingba.main.MainActivity;
import com.pellemex.yingba.resume.activity.TxtSelectJobTypeActivity;
import java.io.File;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** Text resume, part 1: basic information, education, work, intention, preview and export. */
@RunWith(RobolectricTestRunner.class)
public class TextResumeTest {
    @Before
    public void setUp() {
        AppTests.startApp();
    }

    @Test
    public void basicInformationIsSavedAndShownInTheOverview() {
        ActivityController<MainActivity> main = overview("13800001301");
        tap(main.get(), "尚未添加基本信息");
        FragmentActivity basic = (FragmentActivity) next(main.get());
        type(basic, R.id.edtName, "王五");
        type(basic, R.id.edtPhone, "13800001301");
        click(basic, R.id.tvSelectSex);
        tap(ResumeSteps.dialog(), "女");
        click(basic, R.id.tvSelectBirthday);
        tap(ResumeSteps.dialog(), "确定");
        for (int city : new int[]{R.id.tvSelectHomeCity, R.id.tvSelectCity}) {
            click(basic, city);
            Activity provinces = forResult(basic);
            waitFor(() -> texts(provinces).contains("广东省"));
            tap(provinces, "广东省");
            Activity cities = forResult(provinces);
            waitFor(() -> texts(cities).contains("深圳"));
            tap(cities, "深圳");
            back(provinces, cities);
            back(basic, provinces);
        }
        click(basic, R.id.tvSelectWorkYears);
        tap(ResumeSteps.dialog(), "确定");
        tap(basic, "保存");
        waitFor(basic::isFinishing);
        ResumeSteps.reload(main);
        waitFor(() -> texts(main.get()).containsAll(Arrays.asList("王五", "女", "深圳", "无经验")));
    }

    @Test
    public void educationIsAddedEditedAndDeletedAndAnEmptySchoolIsRefused() {
        ActivityController<MainActivity> main = overview("13800001302");
        ResumeSteps.requiredSections();
        ResumeSteps.reload(main);
        click(main.get(), R.id.tvTipEducationExp);
        Activity list = next(main.get());
        waitFor(() -> texts(list).contains("中山大学"));

        tap(list, "添加");
        FragmentActivity edit = forResult(list);
        tap(edit, "保存");
        assertEquals("请输入学校名称", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        type(edit, R.id.edtSchoolName, "复旦大学");
        tap(edit, "请选择");
        Activity degree = forResult(edit);
        waitFor(() -> texts(degree).contains("硕士"));
        tap(degree, "硕士");
        back(edit, degree);
        pickMonth(edit, R.id.tvSelectStartTime, 2017, 9);
        pickMonth(edit, R.id.tvSelectEndTime, 2020, 6);
        tap(edit, "保存");
        back(list, edit);
        waitFor(() -> texts(list).contains("复旦大学"));

        tap(list, "复旦大学");
        Activity change = forResult(list);
        click(change, R.id.tvSelectStartTime);
        assertEquals(2017 - 1950, ((WheelView) ResumeSteps.dialog().findViewById(R.id.wheelViewYear)).getSeletedIndex()); // years from 1950
        tap(ResumeSteps.dialog(), "确定");
        type(change, R.id.edtSchoolName, "同济大学");
        tap(change, "保存");
        back(list, change);
        waitFor(() -> texts(list).contains("同济大学"));

        ((android.support.v7.widget.RecyclerView) list.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(1).itemView.performLongClick();
        tap(ResumeSteps.dialog(), "确定");
        waitFor(() -> !texts(list).contains("同济大学"));
    }

    @Test
    public void aWorkEntryIsAdded() {
        ActivityController<MainActivity> main = overview("13800001303");
        ResumeSteps.requiredSections();
        ResumeSteps.reload(main);
        click(main.get(), R.id.tvTipJobExp);
        Activity list = next(main.get());
        tap(list, "添加");
        FragmentActivity edit = forResult(list);
        type(edit, R.id.edtCompanyName, "云帆科技");
        type(edit, R.id.edtSelectJobName, "Android工程师");
        pickMonth(edit, R.id.tvSelectStartTime, 2018, 7);
        pickMonth(edit, R.id.tvSelectEndTime, 2021, 3);
        pick(edit, R.id.tvSelectIndustry, "互联网");
        click(edit, R.id.tvSelectJobType);
        Activity jobs = forResult(edit);
        waitFor(() -> texts(jobs).contains("Android开发"));
        tap(jobs, "Android开发");
        Activity job = forResult(jobs);
        waitFor(() -> texts(job).contains("Android开发"));
        tap(job, "Android开发");
        back(jobs, job);
        back(edit, jobs);
        pick(edit, R.id.tvSelectSalaryType, "月薪");
        pick(edit, R.id.tvSelectSalary, "8K-12K");
        click(edit, R.id.btnSave);
        back(list, edit);
        waitFor(() -> texts(list).contains("云帆科技"));
        ResumeSteps.reload(main);
        waitFor(() -> texts(main.get()).contains("云帆科技/Android工程师"));
    }

    @Test
    public void theIntentionIsSavedWithTwoCities() {
        ActivityController<MainActivity> main = overview("13800001304");
        ResumeSteps.basicInformation();
        ResumeSteps.reload(main);
        click(main.get(), R.id.tvTipJobIntention);
        Activity intent = next(main.get());
        click(intent, R.id.tvSelectJobAddr);
        Activity provinces = forResult(intent);
        waitFor(() -> texts(provinces).contains("广东省"));
        tap(provinces, "广东省");
        Activity cities = forResult(provinces);
        waitFor(() -> texts(cities).contains("深圳"));
        tap(cities, "广州");
        tap(cities, "深圳");
        tap(cities, "确定");
        back(provinces, cities);
        tap(provinces, "确定");
        back(intent, provinces);
        click(intent, R.id.tvSelectIndustry);
        Activity industries = forResult(intent);
        waitFor(() -> texts(industries).contains("互联网"));
        tap(industries, "互联网");
        tap(industries, "确定");
        back(intent, industries);
        click(intent, R.id.tvSelectJob);
        Activity jobs = forResult(intent);
        waitFor(() -> texts(jobs).contains("Android开发"));
        tap(jobs, "Android开发");
        Activity job = forResult(jobs);
        waitFor(() -> texts(job).contains("Android开发"));
        tap(job, "Android开发");
        tap(job, "确定");
        back(jobs, job);
        tap(jobs, "确定");
        back(intent, jobs);
        pick(intent, R.id.tvSelectSalaryIntent, "8K-12K");
        click(intent, R.id.btnSave);
        waitFor(intent::isFinishing);
        ResumeSteps.reload(main);
        waitFor(() -> texts(main.get()).contains("广东省-广州,广东省-深圳"));
    }

    @Test
    public void aSecondLevelJobTypeStaysOpenForThePickAndReturnsIt() {
        Activity jobType = Robolectric.buildActivity(TxtSelectJobTypeActivity.class).setup().get();
        RecyclerView rows = jobType.findViewById(R.id.recyclerView);
        waitFor(() -> rows.findViewHolderForAdapterPosition(1) != null);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity types = forResult(jobType);
        assertFalse(jobType.isFinishing());
        waitFor(() -> texts(types).contains("本科"));
        tap(types, "本科");
        back(jobType, types);
        assertTrue(jobType.isFinishing());
        assertTrue(shadowOf(jobType).getResultIntent().getStringExtra("type").endsWith("本科"));
    }

    @Test
    public void thePreviewWaitsForTheRequiredSectionsThenExportsAndDownloadsThePdf() {
        ActivityController<MainActivity> main = overview("13800001305");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStartedActivity() != null) {
            // what the start asked for (permissions) is not the preview
        }
        tap(main.get(), "预览");
        assertEquals("请完善基本信息", ShadowToast.getTextOfLatestToast());
        assertNull(app.getNextStartedActivity());
        ResumeSteps.basicInformation(); // no education yet: an empty list
        ResumeSteps.reload(main);
        tap(main.get(), "预览");
        assertEquals("请完善教育经历", ShadowToast.getTextOfLatestToast());
        assertNull(app.getNextStartedActivity());

        ResumeSteps.requiredSections();
        ResumeSteps.reload(main);
        tap(main.get(), "预览");
        Activity preview = next(main.get());
        assertTrue(texts(preview).contains("中山大学"));
        app.grantPermissions(PermissionData.INSTANCE.getREADWRITE());
        tap(preview, "导出");
        tap(ResumeSteps.dialog(), "导出PDF");
        waitFor(() -> "导出成功".equals(ShadowToast.getTextOfLatestToast()));
        int id = ResumeTxtData.INSTANCE.getResumeId();
        File pdf = new File(ConstPath.INSTANCE.getResumeWord("export/" + id + "/resume_" + id + ".pdf"));
        assertTrue(pdf.length() > 0);
    }

    /** Opens the picker of {@code id}, chooses {@code item} and hands it back. */
    private static void pick(Activity form, int id, String item) {
        click(form, id);
        Activity picker = forResult(form);
        waitFor(() -> texts(picker).contains(item));
        tap(picker, item);
        back(form, picker);
    }
}
