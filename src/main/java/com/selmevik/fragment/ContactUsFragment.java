/*
 * Shows the contact email and phone number from the admin settings. onCreateView inflates the
 * layout. onActivityCreated then finds the two text views through a per-fragment id cache and
 * fills them. onDestroyView empties that cache so the next view hierarchy is searched fresh.
 */
package com.selmevik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selmevik.component.view.CustomTextView;
import com.selmevik.model.datamodal.SettingDetail;
import com.selmevik.model.singletone.AdminSetting;
import com.rubadubecowash.rubadub.R;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class ContactUsFragment extends BaseFragment {
   private HashMap _$_findViewCache;

   public ContactUsFragment() {
   }

   /**
    * Returns the cached view for this id, or else searches the current root view for it. If there
    * is no root yet, it returns null. A search that finds nothing stores null, which the next call
    * treats as a miss and searches again.
    */
   public View _$_findCachedViewById(int id) {
      if (this._$_findViewCache == null) {
         this._$_findViewCache = new HashMap();
      }

      View cached = (View)this._$_findViewCache.get(id);
      View view = cached;
      if (cached == null) {
         view = this.getView();
         if (view == null) {
            return null;
         }

         view = view.findViewById(id);
         this._$_findViewCache.put(id, view);
      }

      return view;
   }

   @Override
   public void _$_clearFindViewByIdCache() {
      HashMap cache = this._$_findViewCache;
      if (cache != null) {
         cache.clear();
      }

   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      CustomTextView emailView = (CustomTextView)this._$_findCachedViewById(R.id.tvContactUsEmail);
      // The check throws if the view could not be found, for example when there is no root view.
      Intrinsics.checkNotNullExpressionValue(emailView, "tvContactUsEmail");
      SettingDetail settingDetail = AdminSetting.INSTANCE.getSettingDetail();
      String email = null;
      if (settingDetail != null) {
         email = settingDetail.getContactUsEmail();
      }

      // If no settings are loaded, email stays null and the view is given null text.
      emailView.setText(email);
      CustomTextView phoneView = (CustomTextView)this._$_findCachedViewById(R.id.tvContactUsPhone);
      Intrinsics.checkNotNullExpressionValue(phoneView, "tvContactUsPhone");
      settingDetail = AdminSetting.INSTANCE.getSettingDetail();
      String phone = null;
      if (settingDetail != null) {
         phone = settingDetail.getContactUsPhone();
      }

      phoneView.setText(phone);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.getMainActivity().setToolbarTitle(R.string.text_contact);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      // attachToRoot is false because the fragment manager attaches the returned view itself.
      return inflater.inflate(R.layout.fragment_contact_us, container, false);
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this._$_clearFindViewByIdCache();
   }
}
