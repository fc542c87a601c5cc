/*
 * Runs the checkout screen. The user fills the contact fields and picks a town, which requests
 * shipping-method estimates for that address. Picking one of those methods posts the address and
 * method and returns the pricing and the payment methods, and paying then places the order with
 * the first payment method. The shared fields addressShippingMethod and paymentMethods carry each
 * step's result into the next, so the town, method and pay buttons only work in that order. Coupon
 * and seller-code checks run on their own against the current cart.
 */
package com.cyravan.store.ui.fragment.delivery;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.android.volley.VolleyError;
import com.cyravan.store.DashActivity;
import com.cyravan.store.R;
import com.cyravan.store.callbacks.RetroCallBack;
import com.cyravan.store.callbacks.ShippingMethodCallBack;
import com.cyravan.store.callbacks.TownCallBack;
import com.cyravan.store.net.RequestCallback;
import com.cyravan.store.raw.Methods;
import com.cyravan.store.raw.Variable;
import com.cyravan.store.request.SearchCriteria;
import com.cyravan.store.request.SearchFilter;
import com.cyravan.store.request.body.BodyCustomer;
import com.cyravan.store.request.body.BodyPaymentInformation;
import com.cyravan.store.request.body.BodyPricing;
import com.cyravan.store.request.fetch.FetchCoupon;
import com.cyravan.store.request.post.AddShippingMethod;
import com.cyravan.store.request.post.GetEstimatedShippingMethod;
import com.cyravan.store.request.post.PlaceOrder;
import com.cyravan.store.request.put.AssignCouponToCart;
import com.cyravan.store.request.put.AssignSellerCode;
import com.cyravan.store.request.response.CouponSearch;
import com.cyravan.store.ui.dialog.DeliveryMethodDialog;
import com.cyravan.store.ui.dialog.TownDialog;
import com.cyravan.store.ui.fragment.user.UserFragment;
import com.cyravan.store.util.Address;
import com.cyravan.store.util.AddressInformation;
import com.cyravan.store.util.AddressShippingMethod;
import com.cyravan.store.util.Customer;
import com.cyravan.store.util.PaymentMethod;
import com.cyravan.store.util.PaymentSimpleMethod;
import com.cyravan.store.util.ShippingMethod;
import com.cyravan.store.util.Town;
import com.cyravan.store.util.cart.Cart;
import com.cyravan.store.util.cart.Coupon;
import com.cyravan.store.util.order.Order;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vdx.designertoast.DesignerToast;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Every clickable control is routed through the single onClick below, which tells them apart by
 * view identity.
 */
public class DeliveryFragment extends Fragment implements View.OnClickListener {
    private DeliveryViewModel mViewModel;
    Toolbar toolbar;
    /**
     * Set when a town is chosen, so the reload link can rebuild the same address without reopening
     * the town dialog.
     */
    private Town selectedTown;
    /**
     * Holds the address and estimated methods from the latest successful estimate; its address
     * stays null until then, and the pay button checks that.
     */
    AddressShippingMethod addressShippingMethod = new AddressShippingMethod();
    Button btnTown, btnMethods, btnValidateCoupon, btnValidateSellerCode, btnPay;
    ProgressBar bar,couponBar,codeBar;
    EditText edtName, edtMail, edtPhone, edtSellerCode, edtStreet, edtLastName;
    private TextView txtCouponInfo;
    private TextView txtCodeInfo;
    private String tag = DeliveryFragment.class.getSimpleName();
    /**
     * Replaced wholesale by each successful estimate, then copied into addressShippingMethod.
     */
    private List<ShippingMethod> methods = new ArrayList<>();
    TextView txtReloadMethods, txtTotal;
    /**
     * Stays null until a shipping method has been added and priced, and while it is null the pay
     * button only shows a warning.
     */
    private List<PaymentMethod> paymentMethods = null;
    private EditText edtCoupon;

    /**
     * Builds the fragment with no arguments; all state comes from stored preferences and user
     * input.
     */
    public static DeliveryFragment newInstance() {
        return new DeliveryFragment();
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.delivery_fragment, container, false);
    }

    /**
     * Binds the views, prefills the contact fields, logs the screen view and attaches the click
     * listener.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = view.findViewById(R.id.toolbar);
        btnTown = view.findViewById(R.id.btnSelectTown);
        btnMethods = view.findViewById(R.id.btnSelectMethod);
        btnValidateCoupon = view.findViewById(R.id.btnValidateCoupon);
        btnValidateSellerCode = view.findViewById(R.id.btnValidateCode);
        btnPay = view.findViewById(R.id.btnPay);
        couponBar = view.findViewById(R.id.couponBar);
        codeBar = view.findViewById(R.id.codeBar);
        edtLastName = view.findViewById(R.id.edtLastName);
        edtStreet = view.findViewById(R.id.edtStreet);
        edtCoupon = view.findViewById(R.id.edtCoupon);
        edtMail = view.findViewById(R.id.edtEmail);
        edtName = view.findViewById(R.id.edtFirstName);
        edtPhone = view.findViewById(R.id.edtPhone);
        edtSellerCode = view.findViewById(R.id.edtCode);
        txtReloadMethods = view.findViewById(R.id.txtReloadMethods);
        txtCouponInfo = view.findViewById(R.id.txtCouponInfo);
        txtCodeInfo = view.findViewById(R.id.txtCodeInfo);
        bar = view.findViewById(R.id.progressShippingMethod);
        txtTotal = view.findViewById(R.id.txtTotal);
        // The total stays "?" until AddShippingMethod returns a pricing body.
        txtTotal.setText("?");
        DashActivity.navView.show(Variable.ID_CART, true);
        // The address saved by an earlier estimate or method choice takes priority, and it is the
        // only source that also fills the phone.
        Address storedAddress = Address.getCartPreference(view.getContext());
        if (storedAddress != null) {
            edtName.setText(storedAddress.getFirstname());
            edtLastName.setText(storedAddress.getLastname());
            edtMail.setText(storedAddress.getEmail());
            edtPhone.setText(storedAddress.getTelephone());
        } else {
            // Without a saved address, a logged-in user's stored customer JSON fills the first
            // name, last name and email; guests start with empty fields.
            if (Methods.hasConnectedData(view.getContext())) {
                Gson gson = new Gson();
                String data = Customer.getCustomerData(view.getContext());
                BodyCustomer customer = gson.fromJson(data, BodyCustomer.class);
                edtName.setText(customer.getCustomer().getFirstname());
                edtLastName.setText(customer.getCustomer().getLastname());
                edtMail.setText(customer.getCustomer().getEmail());

            }
        }
        // Analytics event of type screen_view, with the screen name and the class name as
        // parameters.
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", "CHECK_OUT");
        bundle.putString("screen_class", DeliveryFragment.class.getSimpleName());
        Methods.logEvent(view.getContext(), bundle, "screen_view");


        toolbar.setTitle(R.string.place_my_command);

        // All six controls share this fragment as listener, so any new control also needs its own
        // branch in onClick.
        btnTown.setOnClickListener(this);
        btnPay.setOnClickListener(this);
        txtReloadMethods.setOnClickListener(this);
        btnValidateCoupon.setOnClickListener(this);
        btnMethods.setOnClickListener(this);
        btnValidateSellerCode.setOnClickListener(this);


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(DeliveryViewModel.class);
    }


    /**
     * A view that matches none of the branches does nothing.
     */
    @Override
    public void onClick(final View view) {
        if (view == btnTown) {
            // Name, email and phone must be non-blank before the town dialog opens, because they
            // go into the address sent for the estimate.
            if (isFormOneCorrect(view.getContext())) {
                new TownDialog(new TownCallBack() {
                    @Override
                    public void onTownSelected(Town town) {
                        // For example, town "Ville" in region "Centre" shows as "Ville-Centre".
                        btnTown.setText(town.getName() + "-" + town.getRegion());
                        // Builds the estimate address with fixed country "CM", postcode "-" and
                        // same_as_billing 1. The street is added later, when a method is chosen.
                        final Address address = new Address();
                        address.setCountry_id("CM");
                        address.setEmail(edtMail.getText().toString().trim());
                        address.setRegion(town.getRegion());
                        address.setFirstname(edtName.getText().toString().trim());
                        address.setLastname(edtLastName.getText().toString().trim());
                        address.setTelephone(edtPhone.getText().toString().trim());
                        address.setPostcode("-");
                        address.setSame_as_billing(1);
                        selectedTown = town;
                        address.setCity(town.getName());
                        address.setFax("string");
                        // onStart shows the progress bar and every outcome hides it. Only success
                        // updates the shared address and methods, so a failed estimate leaves the
                        // previous ones in place.
                        new GetEstimatedShippingMethod(view.getContext(), address, new RetroCallBack() {
                            @Override
                            public void onSuccess(String response) {
                                bar.setVisibility(View.GONE);
                                Type listType = new TypeToken<List<ShippingMethod>>() {
                                }.getType();
                                // The response is a JSON array, parsed through a TypeToken because
                                // a generic List type cannot be passed as a plain class.
                                methods = new Gson().fromJson(response, listType);
                                addressShippingMethod.setAddress(address);
                                addressShippingMethod.setMethods(methods);

                                Log.i(tag, "the response is " + response);
                                // Saving the address here lets the next visit prefill the contact
                                // fields.
                                Address.storeCartPreference(address, view.getContext());
                            }

                            @Override
                            public void onFailed(Throwable e) {
                                bar.setVisibility(View.GONE);
                                // Failure or error exposes the reload link, which repeats the
                                // estimate for selectedTown.
                                txtReloadMethods.setVisibility(View.VISIBLE);
                                Log.i(tag, "The failure is " + e.toString());
                            }

                            @Override
                            public void onError(String error) {
                                bar.setVisibility(View.GONE);
                                txtReloadMethods.setVisibility(View.VISIBLE);
                                Log.i(tag, "The error is " + error);
                            }

                            @Override
                            public void onStart() {
                                bar.setVisibility(View.VISIBLE);
                            }
                        }).execute();
                    }
                }).show(getChildFragmentManager(), TownDialog.class.getSimpleName());
            }
        } else if (view == btnMethods) {
            // Methods are non-null only after an estimate has succeeded, so this blocks choosing a
            // method before a town.
            if (addressShippingMethod.getMethods() != null) {
                // The street is checked here rather than in isFormOneCorrect, because it is only
                // needed once the address is sent with a method.
                if (edtStreet.getText().toString().trim().length() > 0) {
                    txtReloadMethods.setVisibility(View.GONE);
                    new DeliveryMethodDialog(addressShippingMethod.getMethods(), new ShippingMethodCallBack() {
                        @Override
                        public void shippingMethodSelected(final ShippingMethod method) {
                            // The non-cancelable dialog is shown in onStart and dismissed in each
                            // outcome, which keeps the user from acting while the cart is updated.
                            final ProgressDialog progressDialog = new ProgressDialog(view.getContext());
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage(getString(R.string.adding_address_to_cart));
                            // Shows the price and title, for example "1000 - Express".
                            btnMethods.setText(method.getAmount() + " - " + method.getMethod_title());
                            AddressInformation addressInformation = new AddressInformation();
                            // The street is written into the shared address object, so the billing
                            // address later used by the pay button carries it too.
                            addressShippingMethod.getAddress().setStreet(edtStreet.getText().toString().trim());
                            // Save address
                            Address.storeCartPreference(addressShippingMethod.getAddress(), view.getContext());

                            addressInformation.setShipping_address(addressShippingMethod.getAddress());
                            addressInformation.setShipping_carrier_code(method.getCarrier_code());
                            addressInformation.setShipping_method_code(method.getMethod_code());
                            // Sends the address with the chosen carrier and method codes; the
                            // response is a pricing body with totals and the allowed payment
                            // methods.
                            new AddShippingMethod(view.getContext(), addressInformation, new RetroCallBack() {
                                @Override
                                public void onSuccess(String response) {
                                    Log.i(tag, "The response is " + response);
                                    progressDialog.dismiss();

                                    Gson gson = new Gson();
                                    BodyPricing pricing = gson.fromJson(response, BodyPricing.class);
                                    // Shown as grand total, a space and the base currency code.
                                    txtTotal.setText(pricing.getTotals().getGrand_total() + " " + pricing.getTotals().getBase_currency_code());
                                    // Setting the payment methods is what unlocks the pay button.
                                    paymentMethods = pricing.getPaymentMethods();

                                    DesignerToast.Success(view.getContext(), view.getContext().getString(R.string.shipment_method_added), Gravity.BOTTOM, Toast.LENGTH_LONG);
                                }

                                @Override
                                public void onFailed(Throwable e) {
                                    progressDialog.dismiss();
                                    Log.i(tag, "The failure is " + e.toString());
                                    DesignerToast.Success(view.getContext(), view.getContext().getString(R.string.shipment_method_not_added), Gravity.BOTTOM, Toast.LENGTH_LONG);
                                }

                                @Override
                                public void onError(String error) {
                                    progressDialog.dismiss();
                                    Log.i(tag, "The error is " + error);
                                    DesignerToast.Success(view.getContext(), view.getContext().getString(R.string.shipment_method_not_added), Gravity.BOTTOM, Toast.LENGTH_LONG);
                                }

                                @Override
                                public void onStart() {
                                    progressDialog.show();
                                }
                            }).execute();
                        }
                    }).show(DashActivity.universalMan, DeliveryMethodDialog.class.getSimpleName());
                } else {
                    DesignerToast.Warning(view.getContext(), getString(R.string.please_tell_us_which_neighborhood), Gravity.BOTTOM, Toast.LENGTH_LONG);
                    edtStreet.requestFocus();
                }
            } else {
                DesignerToast.Warning(view.getContext(), getString(R.string.please_select_town_or_reload_methods), Gravity.BOTTOM, Toast.LENGTH_LONG);
            }
        } else if (view == txtReloadMethods) {
            // The link is hidden at once and comes back only if this retry fails as well.
            txtReloadMethods.setVisibility(View.GONE);
            final Address address = new Address();
            address.setCountry_id("CM");
            // Reuses the town kept by the town dialog; region and city both come from it.
            address.setRegion(selectedTown.getRegion());
            address.setFirstname(edtName.getText().toString().trim());
            address.setLastname(edtLastName.getText().toString().trim());
            address.setTelephone(edtPhone.getText().toString().trim());
            address.setSame_as_billing(1);
            address.setEmail(edtMail.getText().toString().trim());
            address.setCity(selectedTown.getName());
            address.setFax("string");
            new GetEstimatedShippingMethod(view.getContext(), address, new RetroCallBack() {
                @Override
                public void onSuccess(String response) {
                    bar.setVisibility(View.GONE);
                    Type listType = new TypeToken<List<ShippingMethod>>() {
                    }.getType();
                    methods = new Gson().fromJson(response, listType);
                    // On success the shared address and methods are replaced just as in the town
                    // flow, which lets the method button work again.
                    addressShippingMethod.setAddress(address);
                    addressShippingMethod.setMethods(methods);
                    Log.i(tag, "the response is " + response);
                }

                @Override
                public void onFailed(Throwable e) {
                    bar.setVisibility(View.GONE);
                    txtReloadMethods.setVisibility(View.VISIBLE);
                    Log.i(tag, "The failure is " + e.toString());

                }

                @Override
                public void onError(String error) {
                    bar.setVisibility(View.GONE);
                    txtReloadMethods.setVisibility(View.VISIBLE);
                    Log.i(tag, "The error is " + error);

                }

                @Override
                public void onStart() {
                    bar.setVisibility(View.VISIBLE);

                }
            }).execute();
        } else if (view == btnPay) {
            // Both the estimated address and the payment methods from pricing are required, so the
            // town and method steps must have succeeded first.
            if (addressShippingMethod.getAddress() == null || paymentMethods == null) {
                DesignerToast.Warning(view.getContext(), getString(R.string.warning), getString(R.string.fill_form), Gravity.BOTTOM, Toast.LENGTH_LONG, DesignerToast.STYLE_DARK);
            } else {
                final ProgressDialog dialog = new ProgressDialog(view.getContext());
                dialog.setMessage(getString(R.string.placing_my_order));
                dialog.setCancelable(false);
                BodyPaymentInformation paymentInformation = new BodyPaymentInformation();
                PaymentSimpleMethod methode = new PaymentSimpleMethod();
                // Uses the code of the first payment method returned with the pricing.
                methode.setMethod(paymentMethods.get(0).getCode());
                paymentInformation.setPaymentMethod(methode);
                paymentInformation.setEmail(addressShippingMethod.getAddress().getEmail());
                // The billing address is the same object as the shipping address, with its
                // postcode set to "-".
                paymentInformation.setBilling_address(addressShippingMethod.getAddress());
                paymentInformation.getBilling_address().setPostcode("-");

                // Here is the main process of order
                new PlaceOrder(view.getContext(), paymentInformation, new RetroCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        dialog.dismiss();
                        DesignerToast.Success(view.getContext(), view.getContext().getString(R.string.success), view.getContext().getString(R.string.order_placed), Gravity.BOTTOM, Toast.LENGTH_LONG, DesignerToast.STYLE_DARK);
                        // Resets the stored cart quantity to 0 and shows that count on the cart
                        // badge.
                        Cart.storeCartQty(view.getContext(), 0);
                        DashActivity.navView.setCount(Variable.ID_CART, "" + Cart.getCartQty(view.getContext()));
                        Log.i(tag, "The response is " + response);
                        Order order = new Order();
                        order.setStatus("pending");
                        // The response body is expected to hold only the new order's numeric id,
                        // for example "42" with surrounding whitespace trimmed gives 42; any other
                        // text throws NumberFormatException.
                        order.setEntity_id(Integer.parseInt(response.trim()));
                        // The new order is added with status "pending" to the list read from
                        // preferences.
                        List<Order> orders = Order.getOrderListPref(view.getContext());
                        if (orders != null) {
                            orders.add(order);
                        }
                        // Clear the cart id
                        Cart.storeCartIDData("NONE", view.getContext());

                        // After the cart id is cleared, control moves to the user screen.
                        DashActivity.doFragmentTransaction(UserFragment.newInstance());
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        dialog.dismiss();
                        // A transport failure and a server error show different messages: try
                        // later versus contact us.
                        DesignerToast.Error(view.getContext(), view.getContext().getString(R.string.error), view.getContext().getString(R.string.error_try_later), Gravity.BOTTOM, Toast.LENGTH_LONG, DesignerToast.STYLE_DARK);
                        Log.i(tag, "The retrofit has failed " + e.toString());
                    }

                    @Override
                    public void onError(String error) {
                        dialog.dismiss();
                        DesignerToast.Error(view.getContext(), view.getContext().getString(R.string.error), view.getContext().getString(R.string.err_contact_us), Gravity.BOTTOM, Toast.LENGTH_LONG, DesignerToast.STYLE_DARK);
                        Log.i(tag, "The retrofit has error " + error);
                    }

                    @Override
                    public void onStart() {
                        dialog.show();

                    }
                }).execute();
            }
        } else if (view == btnValidateCoupon) {
            // We are going to verify if the coupon code is valid
            SearchCriteria criteria = new SearchCriteria(new SearchFilter(edtCoupon.getText().toString().trim(),"code") );
            // The search asks for the first page of up to 10 coupons whose code field matches the
            // entered text.
            criteria.setPageSize(10);
            criteria.setPageNumber(1);
            new FetchCoupon(view.getContext(), criteria.buildQueryParam(), new RequestCallback() {
                @Override
                public void onStart() {
                    couponBar.setVisibility(View.VISIBLE);
                    txtCouponInfo.setText(R.string.checking_coupon);
                }

                @Override
                public void onSuccess(String response) {
                    Gson gson = new Gson();
                    CouponSearch couponSearch= gson.fromJson(response,CouponSearch.class);
                    // A total count of 0 means no coupon has that code.
                    if(couponSearch.getTotal_count()>0){
                        // Only the first match is checked.
                        Coupon coupon = couponSearch.getItems().get(0);
                        // Once times used reaches the usage limit, the coupon is rejected. For
                        // example, 5 uses against a limit of 5 is rejected; a limit of 0 is unlimited.
                        if(coupon.getUsage_limit() > 0 && coupon.getTimes_used() >= coupon.getUsage_limit()){
                            txtCouponInfo.setText(R.string.coupon_usage_limit_reached);
                            couponBar.setVisibility(View.GONE);
                        }else {
                            // Check if expired
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            // A null expiration date means the coupon never expires and goes
                            // straight to cart assignment.
                            if(coupon.getExpiration_date()!=null){
                                try {
                                    // Parsed with the pattern above in the device's default time
                                    // zone, so the text must match it exactly, such as "yyyy-MM-dd
                                    // HH:mm:ss" with a space between date and time.
                                    Date date = simpleDateFormat.parse(coupon.getExpiration_date());
                                    Calendar calendar = Calendar.getInstance();
                                    // getYear() returns the year minus 1900, so adding 1900
                                    // restores the full year. getMonth() is zero-based like
                                    // Calendar's month field, so the calendar holds the parsed
                                    // instant to the second.
                                    calendar.set(date.getYear()+1900,date.getMonth(),date.getDate(),date.getHours(),date.getMinutes(),date.getSeconds());
                                    Calendar current = Calendar.getInstance();
                                    // The coupon counts as expired only when its expiry is
                                    // strictly earlier than now.
                                    if(calendar.before(current)){
                                        txtCouponInfo.setText(R.string.coupon_has_expired);
                                    }else {
                                        txtCouponInfo.setText("");
                                        // Add the coupon code to cart
                                        assignCouponCodeToCart(edtCoupon.getText().toString().trim(),view.getContext());
                                    }
                                    couponBar.setVisibility(View.GONE);

                                } catch (ParseException e) {
                                    // An unparseable date clears the message and does not assign
                                    // the coupon.
                                    e.printStackTrace();
                                    txtCouponInfo.setText("");
                                }
                            }else {
                                // Process with the coupon code
                                // Add the coupon code to cart
                                txtCouponInfo.setText("");
                                // A coupon within its usage limit and with no expiry is assigned
                                // right away.
                                assignCouponCodeToCart(edtCoupon.getText().toString().trim(),view.getContext());

                            }

                        }
                    } else {
                        txtCouponInfo.setText(R.string.coupon_invalid);
                    }
                    // The progress bar is hidden on every success path, including when no coupon
                    // matched.
                    couponBar.setVisibility(View.GONE);

                }

                @Override
                public void onSuccess(JSONObject response) {

                }

                @Override
                public void onError(VolleyError error) {
                    // Any request error is shown as an invalid coupon, the same as a search with
                    // no match.
                    couponBar.setVisibility(View.GONE);
                    txtCouponInfo.setText(R.string.coupon_invalid);
                }

                @Override
                public void onCancelled() {

                }

                @Override
                public void onStop() {

                }
            }).execute();
        } else if(view == btnValidateSellerCode) {
            // Logged-in users take the id from their stored cart JSON; guests use the stored cart
            // id string.
            String cartId;
            if(Methods.hasConnectedData(view.getContext())){
                Gson gson = new Gson();
                Cart cart = gson.fromJson(Cart.getCartData(view.getContext()),Cart.class);
                cartId =""+cart.getId();

            }else {
                cartId = Cart.getCartIDData(view.getContext());
            }
            // Sends the trimmed seller code for this cart; the outcome only updates the text under
            // the field.
            new AssignSellerCode(view.getContext(), cartId,edtSellerCode.getText().toString().trim(), new RetroCallBack() {
                @Override
                public void onSuccess(String response) {
                    // Hide the progress bar and show the result
                    codeBar.setVisibility(View.GONE);
                    txtCodeInfo.setVisibility(View.VISIBLE);
                    // Both outcome messages are fixed French strings rather than string resources.
                    txtCodeInfo.setText("Code rajouté avec succès");
                    // Here we assume the code was added with success
                }

                @Override
                public void onFailed(Throwable e) {
                    codeBar.setVisibility(View.GONE);
                    txtCodeInfo.setVisibility(View.VISIBLE);
                    txtCodeInfo.setText("Code non ajouté");
                    // Here we assume there was an error
                }

                @Override
                public void onError(String error) {
                    codeBar.setVisibility(View.GONE);
                    txtCodeInfo.setVisibility(View.VISIBLE);
                    txtCodeInfo.setText("Code non ajouté");
                    // Here we assume there was an error else wise
                }

                @Override
                public void onStart() {
                    // While the request runs, the bar is shown and the previous result text is
                    // hidden.
                    codeBar.setVisibility(View.VISIBLE);
                    txtCodeInfo.setVisibility(View.GONE);
                }
            }).execute();
        }
    }

    /**
     * Attaches an already validated coupon code to the current cart, finding the cart id the same
     * way as the seller-code branch. A non-cancelable dialog stays up from start until any
     * outcome.
     */
    private void assignCouponCodeToCart(String code, final Context context) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(getString(R.string.adding_coupon_cart));
        progressDialog.setCancelable(false);


        String cartId;
        if(Methods.hasConnectedData(context)){
            Gson gson = new Gson();
            Cart cart = gson.fromJson(Cart.getCartData(context),Cart.class);
            cartId =""+cart.getId();

        }else {
            cartId = Cart.getCartIDData(context);
        }
        new AssignCouponToCart(context, cartId, code, new RetroCallBack() {
            @Override
            public void onSuccess(String response) {
                // Only a body equal to "true", ignoring case, counts as applied; any other success
                // body shows a warning.
                if(response.equalsIgnoreCase("true")){
                    DesignerToast.Success(context,context.getString(R.string.coupon_code_added),Gravity.TOP,Toast.LENGTH_LONG);

                }else {
                    DesignerToast.Warning(context,context.getString(R.string.could_perform_action),Gravity.TOP,Toast.LENGTH_LONG);
                }
                // The dialog is dismissed after the toast on success as well as on failure and
                // error.
                progressDialog.dismiss();


            }

            @Override
            public void onFailed(Throwable e) {
                DesignerToast.Error(context,context.getString(R.string.could_perform_action),Gravity.TOP,Toast.LENGTH_LONG);

                progressDialog.dismiss();
            }

            @Override
            public void onError(String error) {
                DesignerToast.Error(context,context.getString(R.string.could_perform_action),Gravity.TOP,Toast.LENGTH_LONG);

                progressDialog.dismiss();
            }

            @Override
            public void onStart() {
                progressDialog.show();
            }
        }).execute();

    }

    /**
     * Checks first name, then email, then phone. The first blank one gets focus and a short
     * warning, and the method returns false. The last name and street are not checked here, and no
     * format is checked, only that the trimmed text is non-empty.
     */
    boolean isFormOneCorrect(Context context) {
        if (edtName.getText().toString().trim().length() > 0) {
            if (edtMail.getText().toString().trim().length() > 0) {
                if (edtPhone.getText().toString().trim().length() > 0) {
                    return true;
                } else {
                    edtPhone.requestFocus();
                    DesignerToast.Warning(context, getString(R.string.phone_lacking), Gravity.BOTTOM, Toast.LENGTH_SHORT);
                    return false;
                }
            } else {
                edtMail.requestFocus();
                DesignerToast.Warning(context, getString(R.string.email_lacking), Gravity.BOTTOM, Toast.LENGTH_SHORT);
                return false;
            }
        } else {
            edtName.requestFocus();
            DesignerToast.Warning(context, getString(R.string.name_lacking), Gravity.BOTTOM, Toast.LENGTH_SHORT);
            return false;

        }


    }
}
