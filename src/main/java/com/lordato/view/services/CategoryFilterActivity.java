/*
 * Shows the categories passed in by the caller as tappable chips and returns the chosen category
 * id as the activity result. addSections reads the list from the SharedInstance map and the
 * preselected id from the intent, then inflates one row per category and stores its model in the
 * row's tag. Each model's selected flag is kept in step with its chip's colours, and
 * tempSelectedCategory holds the current choice. A result is set only after reset or done has been
 * tapped; back alone closes with no result.
 */
package com.lordato.view.services;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.lordato.application.SharedInstance;
import com.lordato.layouts.PredicateLayout;
import com.lordato.model.CategoryListingModel;
import com.lordato.view.R;

import java.util.ArrayList;

public class CategoryFilterActivity extends AppCompatActivity implements View.OnClickListener
{

    private PredicateLayout mPredicateLayout;

    private TextView mFilerResetTextView;

    private TextView filterDone;

    private ImageButton mBackButton;

    private TextView mTitleTextView;

    /**
     * Set by reset or done; finish() builds a result only when this is true.
     */
    private boolean isChanged = false;

    /**
     * Category id received from the caller; 0 when the intent carries none.
     */
    private int selectCatId = 0;

    /**
     * Current choice that finish() returns, with 0 meaning no category is selected.
     */
    private int tempSelectedCategory = 0;

    private ArrayList<CategoryListingModel> mArrayList = new ArrayList<CategoryListingModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_filter);

        initView();
        addSections();

    }

    void initView()
    {
        mPredicateLayout = (PredicateLayout) findViewById(R.id.category_predicate_layout);
        mBackButton = (ImageButton) findViewById(com.garlaren.lordato.view.R.id.left_button_header);
        mTitleTextView = (TextView) findViewById(com.garlaren.lordato.view.R.id.textview);
        mTitleTextView.setText(getResources().getString(R.string.category_filter));
        mFilerResetTextView = (TextView) findViewById(R.id.filter_reset_view);
        filterDone = (TextView) findViewById(R.id.filter_done_layout);
        mFilerResetTextView.setOnClickListener(this);
        filterDone.setOnClickListener(this);
        mBackButton.setOnClickListener(this);
    }

    void addSections()
    {
        if (getIntent().getExtras() != null)
        {
            // The list is read only when the intent has extras; without the map entry the list
            // stays empty and no chips are drawn.
            if (SharedInstance.getInstance().getSharedHashMap().containsKey("Intent_Article_Category_List"))
            {
                mArrayList = (ArrayList<CategoryListingModel>) SharedInstance.getInstance().getSharedHashMap().get("Intent_Article_Category_List");
            }
            if (getIntent().getExtras().containsKey("Intent_Filter_Select_Category_Id"))
            {
                // Unboxes the extra, so it must have been stored as an int.
                selectCatId = (int) getIntent().getExtras().get("Intent_Filter_Select_Category_Id");
            }
        }
        mPredicateLayout.removeAllViews();
        for (final CategoryListingModel mCategoryListingModel : mArrayList)
        {
            final View view = getLayoutInflater().inflate(R.layout.category_filter_row_layout, null);

            final TextView textView = (TextView) view.findViewById(R.id.filter_name);
            textView.setText(mCategoryListingModel.getName());

            // With no id passed in, selectCatId stays 0, so any category whose id is 0 starts out
            // highlighted.
            if (selectCatId == mCategoryListingModel.getCategoryId())
            {
                tempSelectedCategory = mCategoryListingModel.getCategoryId();
                mCategoryListingModel.setSelected(true);
                view.setTag(mCategoryListingModel);
                textView.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.category_filter_selected_bg));
                textView.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
            else
            {
                mCategoryListingModel.setSelected(false);
                view.setTag(mCategoryListingModel);

                textView.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.category_filter_unselected_bg));
                textView.setTextColor(getResources().getColor(R.color.grey8));
            }
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    CategoryListingModel categoryListingModel = (CategoryListingModel) v.getTag();
                    // Tapping a chip toggles it. For example, if A (id 5) is selected and B (id 7)
                    // is tapped, tempSelectedCategory becomes 7 and B is highlighted;
                    // selectOtherViews then clears A because 5 != 7.
                    if (!categoryListingModel.isSelected())
                    {
                        categoryListingModel.setSelected(true);
                        tempSelectedCategory = categoryListingModel.getCategoryId();
                        v.setTag(categoryListingModel);
                        textView.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.category_filter_selected_bg));
                        textView.setTextColor(getResources().getColor(R.color.colorPrimary));
                        // This must run after tempSelectedCategory is updated, because
                        // selectOtherViews spares every chip whose id equals it.
                        selectOtherViews();
                    }
                    else
                    {
                        categoryListingModel.setSelected(false);
                        // Deselecting the current chip leaves nothing chosen, so done returns 0.
                        tempSelectedCategory = 0;
                        v.setTag(categoryListingModel);
                        textView.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.category_filter_unselected_bg));
                        textView.setTextColor(getResources().getColor(R.color.grey8));

                    }

                }
            });
            mPredicateLayout.addView(view);
        }
    }

    private void selectOtherViews()
    {
        // Walks every chip and clears any selected one whose id differs from tempSelectedCategory,
        // resetting both its flag and its colours.
        for (int i = 0; i < mPredicateLayout.getChildCount(); i++)
        {
            CategoryListingModel categoryListingModel = (CategoryListingModel) mPredicateLayout.getChildAt(i).getTag();
            if (categoryListingModel.isSelected() && categoryListingModel.getCategoryId() != tempSelectedCategory)
            {
                categoryListingModel.setSelected(false);

                final TextView textView = (TextView) mPredicateLayout.getChildAt(i).findViewById(R.id.filter_name);
                textView.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.category_filter_unselected_bg));
                textView.setTextColor(getResources().getColor(R.color.grey8));

                mPredicateLayout.getChildAt(i).setTag(categoryListingModel);

            }


        }
    }

    public void resetView()
    {
        // With the choice at 0, selectOtherViews clears every chip whose id is not 0; a category
        // with id 0 would stay selected. The chips are only redrawn, and the activity stays open.
        selectCatId = 0;
        tempSelectedCategory = 0;
        selectOtherViews();
    }

    @Override
    public void onBackPressed()
    {
        // Goes through finish() so that back follows the same result rule as the buttons.
        finish();
    }

    @Override
    public void finish()
    {
        // Without this flag no result is set, so the caller receives the default canceled result
        // and no id.
        if (isChanged)
        {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("Intent_Filter_Select_Category_Id", tempSelectedCategory);
            setResult(Activity.RESULT_OK, returnIntent);
        }
        super.finish();
    }

    @Override
    public void onClick(View v)
    {
        // Views are matched by id so one listener can serve the reset, done and back views.
        if (mFilerResetTextView.getId() == v.getId())
        {
            isChanged = true;
            resetView();
        }
        else if (filterDone.getId() == v.getId())
        {
            isChanged = true;
            finish();
        }
        else if (mBackButton.getId() == v.getId())
        {
            finish();
        }
    }
}
