/*
 * Tests the activity's texture calls: loading text and image textures, their sizes, drawing text
 * into a texture, removing textures, and keeping handles valid across a new surface. Also checks
 * how a measured string packs its width and height into one int.
 */
package com.vellafen.tamagotchisp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TextureTest extends GameTestBase {
    private static boolean powerOfTwo(int n) {
        // n & (n - 1) clears the lowest set bit, so the result is zero only when a single bit is
        // set: 8 & 7 = 0, but 12 & 11 = 8. The n > 0 test rejects zero and negatives.
        return n > 0 && (n & (n - 1)) == 0;
    }

    @Test
    public void texturesLoadDrawRemoveAndSurviveANewSurface() throws Exception {
        launch();
        TextureKind renderer = surface(720, 1280);
        int text = activity.OnLoadTextTexture("Hello pet");
        // The text form and the @ form must give the same width.
        int marked = activity.OnLoadTexture("@Hello pet");
        int image = activity.OnLoadTexture("pet.png");
        assertEquals(activity.OnGetTextureWidth(text), activity.OnGetTextureWidth(marked));
        assertTrue(powerOfTwo(activity.OnGetTextureWidth(text)));
        // The low 16 bits of the measured value hold the string's width, and a text texture must
        // be at least that wide.
        assertTrue(activity.OnGetTextureWidth(text) >= (activity.OnMeasureString("Hello pet") & 0xffff));
        assertEquals(activity.OnGetTextureWidth(text), activity.OnGetTextureHeight(text));
        assertEquals(20, activity.OnGetTextureWidth(image));
        assertEquals(10, activity.OnGetTextureHeight(image));
        assertTrue(activity.OnDrawTextTexture(image, "Hi", 1, 2, 0, 8));

        int id = activity.OnGetTextureID(image);
        int counter = activity.OnGetReloadCounter();
        // A second surface change stands for a new GL surface: the reload counter rises and the GL
        // id changes, but the handle and its size stay the same.
        renderer.onSurfaceChanged(gl, 720, 1280);
        assertTrue(activity.OnGetReloadCounter() > counter);
        assertNotEquals(id, activity.OnGetTextureID(image));
        assertEquals(20, activity.OnGetTextureWidth(image));

        assertTrue(activity.OnRemoveTexture(image));
        // A second removal of the same handle fails, and so does drawing into it.
        assertFalse(activity.OnRemoveTexture(image));
        assertFalse(activity.OnDrawTextTexture(image, "Hi", 1, 2, 0, 8));
    }

    @Test
    public void imageLoadPrefersTgdAndMissingGivesFailureHandle() throws Exception {
        launch();
        surface(720, 1280);
        int card = activity.OnLoadTexture("card.png");
        assertEquals(8, activity.OnGetTextureWidth(card));
        assertEquals(4, activity.OnGetTextureHeight(card));
        // A missing image gives INVALID_HANDLE rather than throwing.
        assertEquals(TextureManager.INVALID_HANDLE, activity.OnLoadTexture("none.png"));
    }

    @Test
    public void measureStringPacksWidthAndHeight() {
        launch();
        int packed = activity.OnMeasureString("Hello pet");
        assertTrue((packed & 0xffff) > 0);
        // The high 16 bits hold the height, which equals the default text size.
        assertEquals(GameBridge2.defaultTextSize, packed >> 16);
    }
}
