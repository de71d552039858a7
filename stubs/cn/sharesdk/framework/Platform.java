/*
 * Stand-in for ShareSDK (cn.sharesdk.framework, not served by any registry): a share platform and
 * the parameters of one share.
 */
package cn.sharesdk.framework;

public class Platform
{
	public static final int SHARE_TEXT = 1;
	public static final int SHARE_WEBPAGE = 4;

	public static final int ACTION_SHARE = 9;

	private final String mName;

	public Platform(String name)
	{
		mName = name;
	}

	public String getName()
	{
		return mName;
	}

	public static class ShareParams
	{
		private int mShareType = SHARE_TEXT;
		private String mTitle;
		private String mText;
		private String mTitleUrl;
		private String mUrl;
		private String mImagePath;

		public void setShareType(int shareType)
		{
			mShareType = shareType;
		}

		public void setTitle(String title)
		{
			mTitle = title;
		}

		public void setText(String text)
		{
			mText = text;
		}

		public void setTitleUrl(String titleUrl)
		{
			mTitleUrl = titleUrl;
		}

		public void setUrl(String url)
		{
			mUrl = url;
		}

		public void setImagePath(String imagePath)
		{
			mImagePath = imagePath;
		}

		public String getTitle()
		{
			return mTitle;
		}

		public String getText()
		{
			return mText;
		}

		public String getTitleUrl()
		{
			return mTitleUrl;
		}

		public String getUrl()
		{
			return mUrl;
		}

		public String getImagePath()
		{
			return mImagePath;
		}
	}
}
