/*
 * Builds a filter panel of tappable category cards inside a PredicateLayout and keeps each card's
 * selection in step with a shared SalamEventsRequestModel. When data binding supplies the
 * attributes, the panel is rebuilt: the old cards are removed, one card is inflated per category,
 * and its starting selection is restored from the request. WHEN categories act as a single choice
 * held in the request's date string. WHAT categories act as a multi-choice held in the request's
 * category list. Each card's click listener then updates both the model's observable flag and the
 * request.
 */
package com.lordato.bindingadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.BindingAdapter;

import com.lordato.data.remote.request.SalamEventsRequestModel;
import com.lordato.fragment.salamevents.SalamEventsCategoryEnum;
import com.lordato.layouts.PredicateLayout;
import com.lordato.model.salamevents.category.CategoryDataModel;
import com.lordato.view.databinding.SalamEventCategoryRowBinding;

import java.util.ArrayList;

public class SalamEventsFilterBindingAdapter {


  /**
   * Sets the view's selected state from the setIsSelected attribute, which state-based drawables
   * and colors can react to.
   */
  @BindingAdapter({"setIsSelected"})
  public static void bind(TextView view, boolean isSelected) {
    view.setSelected(isSelected);
  }

  /**
   * With requireAll false, data binding calls this when any of the four attributes is set, and
   * unset ones get default values, so categoryType can be 0.
   */
  @BindingAdapter(
      value = {"categoryList", "event_saved_selected_category", "singleSelection",
          "categoryType"}, requireAll = false)
  public static void bind(
      final PredicateLayout predicateLayout,
      final ArrayList<CategoryDataModel> categoryList,
      final SalamEventsRequestModel savedRequestData,
      final Boolean singleSelection,
      final int categoryType) {

    addGroupSections(predicateLayout, predicateLayout.getContext(), categoryList, savedRequestData,
        singleSelection, categoryType);
  }

  static private void addGroupSections(final PredicateLayout predicateLayout, Context context,
      final ArrayList<CategoryDataModel> categoryList,
      final SalamEventsRequestModel savedRequestData,
      final boolean singleSelection, final int categoryType) {

    // Holds the currently selected item for single-selection categories
    final CategoryDataModel[] lastCategoryDataModel = new CategoryDataModel[1];

    // Clearing first stops a rebind from appending a second set of cards.
    predicateLayout.removeAllViews();
    if (categoryList != null) {
      for (final CategoryDataModel categoryDataModel : categoryList) {
        final SalamEventCategoryRowBinding mBinding = SalamEventCategoryRowBinding.inflate(
            LayoutInflater.from(
                context));

        final CardView cardview = (CardView) mBinding.getRoot();
        predicateLayout.addView(cardview);
        mBinding.setCategory(categoryDataModel);

        // For WHEN, the card matches when the saved date string equals its id as text, e.g. id 7
        // matches "7". savedRequestData is read here, so it must be non-null for WHEN or WHAT
        // panels.
        if (categoryType == SalamEventsCategoryEnum.WHEN.getId()) {
          if (savedRequestData.getDate().equals("" + categoryDataModel.id)) {
            categoryDataModel.getIsSelected().set(true);
            lastCategoryDataModel[0] = categoryDataModel;
          } else {
            categoryDataModel.getIsSelected().set(false);
          }
        } else if (categoryType == SalamEventsCategoryEnum.WHAT.getId()) {
          // For WHAT, a card starts selected if its id is already in the saved category list.
          if (savedRequestData.getCategories().contains(categoryDataModel.id)) {
            categoryDataModel.getIsSelected().set(true);
          } else {
            categoryDataModel.getIsSelected().set(false);
          }
        }

        cardview.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {

            // The selection is read from the model's observable flag, not from the card view.
            boolean wasSelected = categoryDataModel.getIsSelected().get();

            if (wasSelected) {

              // WHEN cards react only with singleSelection true and WHAT cards only with it false;
              // any other combination leaves the tap with no effect.
              if (singleSelection) {

                if (categoryType == SalamEventsCategoryEnum.WHEN.getId()) {

                  if (lastCategoryDataModel[0] != null) {
                    lastCategoryDataModel[0].getIsSelected().set(false);
                  }

                  categoryDataModel.getIsSelected().set(false);

                  // An empty date means no WHEN option stays chosen after this tap.
                  savedRequestData.setDate("");

                  lastCategoryDataModel[0] = categoryDataModel;
                }
              } else {
                if (categoryType == SalamEventsCategoryEnum.WHAT.getId()) {
                  categoryDataModel.getIsSelected().set(false);

                  savedRequestData.getCategories().remove(categoryDataModel.id);

                }
              }
            } else {

              if (singleSelection) {

                if (categoryType == SalamEventsCategoryEnum.WHEN.getId()) {

                  // Clearing the previous pick first keeps at most one WHEN card selected; e.g.
                  // tapping id 5 while 2 is chosen clears 2, selects 5 and sets the date to "5".
                  if (lastCategoryDataModel[0] != null) {
                    lastCategoryDataModel[0].getIsSelected().set(false);
                  }

                  categoryDataModel.getIsSelected().set(true);

                  savedRequestData.setDate("" + categoryDataModel.id);

                  lastCategoryDataModel[0] = categoryDataModel;
                }


              } else {
                if (categoryType == SalamEventsCategoryEnum.WHAT.getId()) {
                  categoryDataModel.getIsSelected().set(true);

                  // Adding the id keeps the saved request matching the selected cards.
                  savedRequestData.getCategories().add(categoryDataModel.id);

                }

              }
            }

          }
        });


      }
    }

  }


}
