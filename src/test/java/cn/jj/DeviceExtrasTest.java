package cn.jj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.jj.base.AndroidInterface;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J18 QR code, J19 text measure, J20 class check. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceExtrasTest {
	@Test
	public void qrCodeImageDecodesToItsContentWithTheLogoInTheMiddle() throws Exception {
		Host.startMain();
		// The image is saved as a PNG file under /jj/images/, and the returned value is its path.
		String path = AndroidInterface.getQRCodeImage("http://127.0.0.1/share?id=42", 1);
		assertTrue(path.contains("/jj/images/") && path.endsWith(".png"));
		BufferedImage image = ImageIO.read(new File(path));
		int width = image.getWidth();
		int height = image.getHeight();
		int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
		// Decoding the saved pixels shows the code is still readable with the logo covering its
		// centre.
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(width, height, pixels)))).getText();
		assertEquals("http://127.0.0.1/share?id=42", text);
		// The centre pixel must be opaque red (ARGB 0xffff0000).
		assertEquals(0xffff0000, image.getRGB(width / 2, height / 2));

		// a text too long for a QR code gives no image
		char[] tooLong = new char[4000];
		java.util.Arrays.fill(tooLong, 'J');
		assertEquals("", AndroidInterface.getQRCodeImage(new String(tooLong), 1));
	}

	@Test
	public void textSizeGrowsWithTheTextAndKeepsItsBounds() throws Exception {
		Host.startMain();
		// Size 20 with 0 for both width and height gives the unbounded size. The longer text then
		// only grows wider.
		JSONObject shortText = new JSONObject(AndroidInterface.getStringConstrainedSize("JJ", "sans-serif", 20, 0, 0));
		JSONObject longText = new JSONObject(AndroidInterface.getStringConstrainedSize("JJ比赛欢迎你JJ比赛欢迎你", "sans-serif", 20, 0, 0));
		assertTrue(longText.getInt("width") > shortText.getInt("width"));
		// A width limit of twice the short text's width makes the long text wrap. The width stays
		// within the limit, and the height passes one line.
		JSONObject wrapped = new JSONObject(AndroidInterface.getStringConstrainedSize("JJ比赛欢迎你JJ比赛欢迎你", "sans-serif", 20,
				shortText.getInt("width") * 2, 0));
		assertTrue(wrapped.getInt("width") <= shortText.getInt("width") * 2);
		assertTrue(wrapped.getInt("height") > longText.getInt("height"));
		// A height limit equal to one line's height caps the wrapped result at that height.
		JSONObject capped = new JSONObject(AndroidInterface.getStringConstrainedSize("JJ比赛欢迎你JJ比赛欢迎你", "sans-serif", 20,
				shortText.getInt("width") * 2, longText.getInt("height")));
		assertEquals(longText.getInt("height"), capped.getInt("height"));
	}

	@Test
	public void classExistAnswersForTheListedNames() throws Exception {
		Host.startMain();
		// The lookup goes by fully qualified name, and a name with no class answers false rather
		// than throwing.
		assertTrue(AndroidInterface.classExist("cn.jj.base.provider.ContentProviderManager"));
		assertTrue(AndroidInterface.classExist("org.cocos2dx.lib.Cocos2dxActivity"));
		assertFalse(AndroidInterface.classExist("cn.jj.NotAClass"));
	}
}
