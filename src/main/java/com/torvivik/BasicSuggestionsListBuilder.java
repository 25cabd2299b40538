/*
 * Merges query results into one suggestion list for the current token and renders each suggestion
 * into a list row. buildSuggestions drops results whose query token differs from the typed token,
 * which discards results from older queries. getView reuses a recycled row when one is given and
 * fills it by the row's view type and the item's type.
 */
package com.torvivik;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordato.data.SPImageDownloadHandler;
import com.lordato.model.FriendTagModel;
import com.lordato.utils.Utils;
import com.lordato.view.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

public class BasicSuggestionsListBuilder implements SuggestionsListBuilder {

  @Override
  public ArrayList<Suggestible> buildSuggestions(Map<String, SuggestionsResult> suggestionsMap,
                                                 String mTokenString) {

    final ArrayList<Suggestible> returnList = new ArrayList<Suggestible>();

    // Results are appended in the map's iteration order, so the order across several matching
    // queries depends on the map implementation.
    for (Map.Entry<String, SuggestionsResult> entry : suggestionsMap.entrySet()) {
      SuggestionsResult result = entry.getValue();

      // Case is ignored, so a result fetched for "al" still counts when the current token is "Al".
      // A result for any other token contributes nothing.
      if (mTokenString.equalsIgnoreCase(result.getQueryToken().getTokenString())) {
        returnList.addAll(result.getSuggestions());
      }
    }

    return returnList;
  }

  @Override
  public View getView(Suggestible item,
                      View convertView,
                      ViewGroup parent,
                      Context context,
                      LayoutInflater mInflater,
                      Resources mResources) {

    TextView suggestionsItemTextView;

    // A non-null convertView is a recycled row, so each branch below must overwrite every field an
    // earlier item may have set.
    if (convertView == null) {
      //Inflate a new view
      convertView = mInflater.inflate(R.layout.suggestion_item_row, parent, false);
    }

    // set the member name as the text
    if (convertView instanceof TextView) {
      suggestionsItemTextView = (TextView) convertView;
      suggestionsItemTextView.setText(item.getSuggestiblePrimaryText());
      suggestionsItemTextView.setTextColor(Color.BLACK);
      suggestionsItemTextView.setBackgroundColor(Color.WHITE);
    }
    // LinearLayout is not a TextView, so at most one of the two blocks runs. A view of any other
    // type is returned unchanged.
    if (convertView instanceof LinearLayout) {
      TextView text1View;
      TextView text2View;
      text1View = (TextView) convertView.findViewById(android.R.id.text1);
      text1View.setText(item.getSuggestiblePrimaryText());
      text1View.setTextColor(Color.BLACK);
      if (item instanceof FriendTagModel) {
        text2View = (TextView) convertView.findViewById(android.R.id.text2);
        FriendTagModel fModel = ((FriendTagModel) item);
        String username = fModel.getSPUserName();
        // The second line is collapsed with GONE rather than left blank, so a friend without a
        // user name shows a one-line row.
        if (username != null && !TextUtils.isEmpty(username)) {
          text2View.setVisibility(View.VISIBLE);
          text2View.setText(username);
        } else {
          text2View.setVisibility(View.GONE);
        }

        CircleImageView mProfileImage = (CircleImageView) convertView.findViewById(R.id.suggestion_image);
        // New params are built on every bind because a recycled row may still carry the 32dp
        // hashtag size. Friends get 55dp with 5dp top and left margins and a 3dp bottom margin.
        LinearLayout.LayoutParams paramAvatar = new LinearLayout.LayoutParams((int) Utils.convertDpToPixel(55f, context), (int) Utils.convertDpToPixel(55f, context));
        mProfileImage.setLayoutParams(paramAvatar);
        paramAvatar.topMargin = (int) Utils.convertDpToPixel(5f, context);
        paramAvatar.bottomMargin = (int) Utils.convertDpToPixel(3f, context);
        paramAvatar.leftMargin = (int) Utils.convertDpToPixel(5f, context);
        SPImageDownloadHandler.INSTANCE.profileImageDownload(fModel.getFileName(), R.drawable.profile_parallax_avatar, mProfileImage, 0,0);
        mProfileImage.setBackgroundResource(R.drawable.circular_gradient_stroke);
      }else {
        text2View = (TextView) convertView.findViewById(android.R.id.text2);
        // Hidden again because a recycled friend row may have left the user name visible.
        text2View.setVisibility(View.GONE);
        CircleImageView mProfileImage = (CircleImageView) convertView.findViewById(R.id.suggestion_image);
        LinearLayout.LayoutParams paramAvatar = new LinearLayout.LayoutParams((int) Utils.convertDpToPixel(32f, context), (int) Utils.convertDpToPixel(32f, context));
        paramAvatar.topMargin = (int) Utils.convertDpToPixel(5f, context);
        paramAvatar.bottomMargin = (int) Utils.convertDpToPixel(3f, context);
        paramAvatar.leftMargin = (int) Utils.convertDpToPixel(5f, context);
        mProfileImage.setLayoutParams(paramAvatar);
        // Clears the gradient stroke a recycled friend row may have set before the static hashtag
        // icon is shown.
        mProfileImage.setBackground(null);
        mProfileImage.setImageResource(R.drawable.ic_hashtag_ellipse);
      }
    }

    return convertView;
  }

}
