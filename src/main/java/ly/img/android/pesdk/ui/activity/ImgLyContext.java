package ly.img.android.pesdk.ui.activity;

import android.view.LayoutInflater;

import androidx.annotation.StyleRes;

import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

/**
 * This interface gives access to the {@link AssetConfig} and {@link LayoutInflater}.
 */
public interface ImgLyContext<T extends ImgLyIntent> {

  /**
   * This is the custom {@link ImgLyIntent} you used to start the Editor.
   *
   * @return the intent for easy access
   */
  T getImgLyIntent();

  /**
   * This is the state engine
   *
   * @return the StateHandler
   */
  StateHandler getStateHandler();

  /**
   * The assets configuration of the sdk
   *
   * @return the asset config of the sdk
   */
  AssetConfig getConfig();

  /**
   * Use this {@link LayoutInflater} if you create Layouts in the PESDK
   *
   * @return the general default layout inflater
   */
  LayoutInflater getInflater();

  /**
   * Creates a {@link LayoutInflater} that passes its style to every inflated view.
   *
   * @param style the style resource of the new LayoutInflater
   * @return the {@link LayoutInflater}
   */
  LayoutInflater createStyledInflater(@StyleRes int style);

  /**
   * Creates a {@link ImgLyActivity.ImgLyContextThemeWrapper} that passes its style to every inflated view.
   *
   * @param style the style resource of the new {@link ImgLyActivity.ImgLyContextThemeWrapper}
   * @return the {@link ImgLyActivity.ImgLyContextThemeWrapper}
   */
  public ImgLyActivity.ImgLyContextThemeWrapper createStyledContext(@StyleRes int style);

}
