/*
 * Holds picture-picking settings and a stack of picker activities in a lazily created singleton.
 * The limits live partly in public static fields (MAX_COUNT, isOriginalOption, needCut), so every
 * caller shares them regardless of instance. The chosen count adds the size of
 * ImConstant.AibumMapList to fileCount, and isOutOfCount compares that sum with MAX_COUNT.
 * Activities are pushed as they open and are then popped one by one, or all finished at once by
 * clearActivityStack.
 */
package cn.jj.base.util;

import android.app.Activity;
import android.content.Context;

import cn.jj.base.R;
import cn.jj.base.log.JJLog;
import cn.jj.base.picture.ImConstant;

import java.util.ArrayList;

public class AlbumManager {

    private static AlbumManager albumManager;
    private String confimButtonName;

    /**
     * Added to the album selection size in getAlreadyChoseCount; when it is non-zero, getErrorText
     * switches to the attachment-count message.
     */
    private int fileCount;

    // 统一控制选择图片张数
    public static int MAX_COUNT = 9;

    public static boolean isOriginalOption = false;

    /**
     * Int flag rather than boolean; both init methods force it to 0 whenever the original-image
     * option is on.
     */
    public static int needCut = 0;

    private boolean ischangeheadimg = false;

    private ArrayList<Activity> m_List = new ArrayList<Activity>();

    private void setMaxPicNum(int picNum) {
        MAX_COUNT = picNum;
    }

    private int getMaxPicNum() {
        return MAX_COUNT;
    }

    private AlbumManager() {
    }

    public synchronized static AlbumManager getInstance() {
        if (albumManager == null) {
            albumManager = new AlbumManager();
        }
        return albumManager;
    }

    public String getConfimButtonName(Context context) {
        return confimButtonName;
    }

    public void setConfimButtonName(String confimButtonName) {
        this.confimButtonName = confimButtonName;
    }

    public void clearChoseAlbum() {
        if (ImConstant.AibumMapList != null) {
            ImConstant.AibumMapList.clear();
        }
    }

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public int getAlreadyChoseCount() {
        // Example: 3 entries in AibumMapList plus fileCount 2 gives 5.
        return ImConstant.AibumMapList.size() + fileCount;
    }

    /**
     * tag is formatted into select_pic_more only when fileCount is 0; otherwise a fixed message is
     * returned and tag is ignored.
     */
    public String getErrorText(Context context, int tag) {
        return fileCount == 0 ? String.format(
                context.getString(R.string.select_pic_more), tag)
                : context.getString(R.string.A_ERROR_ATTA_COUNTS);
    }

    public boolean isOutOfCount(Context context) {

        JJLog.i("AlbumManager", "lln---getAlreadyChoseCount()---"
                + getAlreadyChoseCount() + "---MAX_COUNT---" + MAX_COUNT);
        // Uses >= so that with MAX_COUNT 9 and 9 already chosen it reports full, which blocks a
        // tenth pick.
        return getAlreadyChoseCount() >= MAX_COUNT;
    }

    private boolean isOriginalOption() {
        return isOriginalOption;
    }

    private void setOriginalOption(boolean originalOption) {
        AlbumManager.isOriginalOption = originalOption;
    }

    private int isNeedCut() {
        return needCut;
    }

    private void setNeedCut(int isNeedCut) {
        AlbumManager.needCut = isNeedCut;
    }

    public boolean isChangeHeadImg() {
        return ischangeheadimg;
    }

    public void setChangeHeadImg(boolean ischangeheadimg) {
        this.ischangeheadimg = ischangeheadimg;
    }

    /**
     * 外部调用选择照片接口
     */
    public boolean initPhotoParams(int maxPictureNum, boolean isOriginal,
            int isNeedCut) {
        // 校验参数是否正确
        boolean isSuccess = true;
        // Valid range is 1 to 9; for 0 or 10 it returns false before touching any setting, so the
        // previous MAX_COUNT, original option and needCut stay as they were.
        if (maxPictureNum > 9 || maxPictureNum < 1) {
            isSuccess = false;
            return isSuccess;
        }
        setMaxPicNum(maxPictureNum);
        setOriginalOption(isOriginal);
        if (isOriginal) {// 有原图选项，就无需裁剪
            setNeedCut(0);
        } else { // 无原图选项
            // Example: maxPictureNum 1, isOriginal false, isNeedCut 2 gives needCut 2; the same
            // call with maxPictureNum 3 gives needCut 0.
            if (maxPictureNum == 1) {// 一张图的时候，才可以进行裁剪
                setNeedCut(isNeedCut);
            } else { // 多于1张
                setNeedCut(0);
            }
        }
        return isSuccess;
    }

    public void initCameraParams(int isNeedCut, boolean isOriginal) {
        // Cutting and the original option exclude each other: a positive isNeedCut clears the
        // original option, while 0 or a negative value stores needCut 0 and keeps isOriginal.
        if (isNeedCut > 0) {
            setNeedCut(isNeedCut);
            setOriginalOption(false);// 出裁剪，就没有原图图选项
        } else {
            setNeedCut(0);
            setOriginalOption(isOriginal);
        }
    }

    public void pushActivity(Activity context) {
        if (m_List == null) {
            m_List = new ArrayList<Activity>();
        }
        m_List.add(context);
    }

    public void popActivity(Activity context) {
        if (m_List != null) {
            remove(context);
        } else {
            JJLog.i("AlbumManager", "m_List == null");
        }
    }

    private void remove(Activity a_View) {
        // 删除一个指定的ViewController
        Activity delvc = null;
        if (a_View != null && m_List != null) {
            // Walks from the top of the stack and compares by identity, so a null argument or an
            // activity that was never pushed leaves the list unchanged.
            for (int i = m_List.size() - 1; i >= 0; i--) {
                Activity vc = m_List.get(i);
                if (vc != null && vc == a_View) {
                    delvc = vc;
                    break;
                }
            }
            if (delvc != null) {
                m_List.remove(delvc);
            }
            JJLog.i("AlbumManager", "m_List.size() : " + m_List.size());
        }

    }

    public void clearActivityStack() {

        if (m_List == null) {
            return;
        }
        if (m_List.size() != 0) {
            // tempList is the same list object as m_List, not a copy, so removing from it empties
            // m_List itself.
            ArrayList<Activity> tempList = m_List;
            // Finishes from the top down, calls finish only on activities not already finishing,
            // and drops every entry; m_List is then set to null, and pushActivity creates a new
            // list on its next call.
            while (tempList != null && tempList.size() > 0) {
                int size = tempList.size();
                Activity context1 = tempList.get(size - 1);
                if (context1 != null) {
                    // activity判断是否Back
                    if (!context1.isFinishing()) {
                        context1.finish();
                    }
                }
                tempList.remove(size - 1);

            }
            m_List = null;
        }

    }

}
