/*
 * Shows the shopping cart. When the stored cart ID is not the "NONE" marker, loadCart fetches the
 * cart, caches it through Cart, and fills the total and the bottom-navigation badge. It then binds
 * a CartProductRecyclerViewAdapter whose callbacks send item edits to updateItem and deletions to
 * removeItem. Both of those reload the cart after a successful request, so every change ends in a
 * fresh fetch. When Methods.hasConnectedData is true, loadCart first refreshes the user token with
 * the stored customer credentials and fetches only after the new token is stored. Checkout goes
 * straight to delivery in that case and otherwise opens a checkout choice dialog.
 */
package com.cyravan.store.ui.fragment.cart;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.cyravan.store.DashActivity;
import com.cyravan.store.R;
import com.cyravan.store.callbacks.CartItemCallBack;
import com.cyravan.store.callbacks.RetroCallBack;
import com.cyravan.store.net.RequestCallback;
import com.cyravan.store.raw.Methods;
import com.cyravan.store.raw.Variable;
import com.cyravan.store.request.body.BodyCustomer;
import com.cyravan.store.request.body.BodyUser;
import com.cyravan.store.request.delete.GuestCartItemDel;
import com.cyravan.store.request.fetch.FetchCart;
import com.cyravan.store.request.post.RefreshToken;
import com.cyravan.store.request.put.PutItemToCart;
import com.cyravan.store.ui.adapter.recycle.CartProductRecyclerViewAdapter;
import com.cyravan.store.ui.dialog.CheckOutSelectionDialog;
import com.cyravan.store.ui.fragment.delivery.DeliveryFragment;
import com.cyravan.store.ui.fragment.home.HomeFragment;
import com.cyravan.store.ui.fragment.mall.MallFragment;
import com.cyravan.store.util.Customer;
import com.cyravan.store.util.cart.Cart;
import com.cyravan.store.util.cart.CartIFullItem;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.vdx.designertoast.DesignerToast;

import org.json.JSONObject;

public class CartFragment extends Fragment implements View.OnClickListener {
    private CartViewModel mViewModel;
    private String tag = CartFragment.class.getSimpleName();
    /**
     * These views are null until onViewCreated binds them, and the loadCart callbacks write to
     * refreshLayout, txtTotalPrice, txtEmptyCart, contentLay and listProducts, so loadCart must
     * not run before the view exists.
     */
    Toolbar toolbar;
    RecyclerView listProducts;
    SwipeRefreshLayout refreshLayout;
    Button btnContinue, btnTerminate;
    RelativeLayout contentLay;
    TextView txtEmptyCart, txtTotalPrice;

    /**
     * Takes no arguments; what the screen shows depends only on the stored cart ID and customer
     * data at the time the view is built.
     */
    public static CartFragment newInstance() {
        return new CartFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.cart_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(CartViewModel.class);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All view lookups happen here, before any listener or loadCart call can use the fields.
        toolbar = view.findViewById(R.id.toolbar);
        listProducts = view.findViewById(R.id.listProducts);
        refreshLayout = view.findViewById(R.id.swipeRefresh);
        btnContinue = view.findViewById(R.id.btnContinue);
        btnTerminate = view.findViewById(R.id.btnCheckOut);
        txtEmptyCart = view.findViewById(R.id.txtEmptyCart);
        contentLay = view.findViewById(R.id.contentLay);
        txtTotalPrice = view.findViewById(R.id.txtTotalPrice);

        toolbar.setTitle(R.string.cart);
        Log.i(tag, "The card ID is " + Cart.getCartIDData(view.getContext()));
        listProducts.setLayoutManager(new LinearLayoutManager(view.getContext(),
                RecyclerView.VERTICAL, false));

        // The activity's shared bottom navigation is made visible each time this view is built.
        DashActivity.navView.setVisibility(View.VISIBLE);


        // "NONE" is the stored cart ID meaning no cart. loadCart writes it back when a cart
        // response cannot be read, so after such a response this branch shows the empty-cart text
        // and makes no request.
        if (!Cart.getCartIDData(view.getContext()).equalsIgnoreCase("NONE")) {
            Log.i(tag, "The card ID is " + Cart.getCartIDData(view.getContext()));
            loadCart(view.getContext());
        } else {
            txtEmptyCart.setVisibility(View.VISIBLE);
            contentLay.setVisibility(View.GONE);
        }

        // Log the screen view event
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "CART_PAGE");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, MallFragment.class.getSimpleName());
        DashActivity.navView.show(Variable.ID_CART, true);
        Methods.logEvent(view.getContext(), bundle, FirebaseAnalytics.Event.SCREEN_VIEW);

        // A swipe reloads only when a cart ID is stored; the loadCart callbacks are what turn the
        // spinner off.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!Cart.getCartIDData(view.getContext()).equalsIgnoreCase("NONE")) {
                    Log.i(tag, "The card ID is " + Cart.getCartIDData(view.getContext()));
                    loadCart(view.getContext());
                }
            }
        });

        btnTerminate.setOnClickListener(this);
        btnContinue.setOnClickListener(this);


    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs after onViewCreated, so on first display both places call loadCart
        // and the cart is requested twice; getActivity() is used as the Context here.
        if (!Cart.getCartIDData(getActivity()).equalsIgnoreCase("NONE")) {
            Log.i(tag, "The card ID is " + Cart.getCartIDData(getActivity()));
            loadCart(getActivity());
        }
    }


    /**
     * Deletes one item by its item_id, converted to a string, through GuestCartItemDel. The dialog
     * is shown in onStart and dismissed in both the string success callback and the error
     * callback. Only the exact body "true" counts as success: it shows a success toast and reloads
     * the cart. Any other body shows an error toast and leaves the list unchanged.
     */
    void removeItem(CartIFullItem iFullItem, Context context) {
        // Create ProgressDialog
        final ProgressDialog dialogDeletion = new ProgressDialog(context);
        dialogDeletion.setMessage(getString(R.string.removing_item_cart));         // Setting Message
        new GuestCartItemDel(iFullItem.getItem_id() + "", getActivity(), new RequestCallback() {
            @Override
            public void onStart() {
                dialogDeletion.show();        // Display Progress Dialog
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onSuccess(JSONObject object) {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onSuccess(String response) {
                Log.i(tag, "the response is " + response);
                dialogDeletion.dismiss();
                // The request can finish after the fragment is detached. getActivity() is then
                // null and getString would throw, so the toast and the reload are skipped once the
                // dialog is closed.
                if (getActivity() == null) return;
                if (response.equals("true")) {
                    DesignerToast.Success(getActivity(),
                            getString(R.string.removed),
                            getString(R.string.product_deleted_success),
                            Gravity.BOTTOM,
                            Toast.LENGTH_SHORT,
                            DesignerToast.STYLE_DARK);
                    // Reload the cart
                    loadCart(context);
                } else {
                    DesignerToast.Error(getActivity(),
                            getString(R.string.sorry),
                            getString(R.string.could_perform_action),
                            Gravity.BOTTOM,
                            Toast.LENGTH_SHORT,
                            DesignerToast.STYLE_DARK);
                }
            }

            @Override
            public void onError(VolleyError error) {
                dialogDeletion.dismiss();
                Log.i(tag, "The error is " + error.toString());
                if (getActivity() == null) return;
                DesignerToast.Error(getActivity(),
                        getString(R.string.sorry),
                        getString(R.string.could_perform_action),
                        Gravity.BOTTOM,
                        Toast.LENGTH_SHORT,
                        DesignerToast.STYLE_DARK);
            }

        }).execute();
    }

    /**
     * Sends the altered item through PutItemToCart. On success the cart is reloaded so the total
     * and badge come from the server. On failure or error only the dialog is closed and nothing is
     * reloaded or shown to the user.
     */
    void updateItem(Context context, CartIFullItem iFullItem) {
        // Create ProgressDialog
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(getString(R.string.updating_item));
        new PutItemToCart(context, iFullItem, new RetroCallBack() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(String message) {
                progressDialog.dismiss();
                loadCart(context);
            }

            @Override
            public void onFailed(Throwable t) {
                Log.i(tag, "The error is " + t.toString());
                progressDialog.dismiss();
            }

            @Override
            public void onError(String message) {
                Log.i(tag, "The error is " + message);
                progressDialog.dismiss();
            }
        }).execute();
    }

    @SuppressLint("SetTextI18n")
    void loadCart(Context context) {
        // A new dialog is made for each call, and each request path shows and dismisses its own
        // instance.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.cart_loading));

        // Refresh the token first
        if (Methods.hasConnectedData(context)) {
            // The credentials for the token refresh come from the stored customer JSON. If that
            // data is missing or has no customer object, Gson yields null and the next lines throw
            // before any request starts.
            BodyUser bodyUser = new BodyUser();

            bodyUser.setPassword(new Gson().fromJson(Customer.getCustomerData(context), BodyCustomer.class).getPassword());
            bodyUser.setUsername(new Gson().fromJson(Customer.getCustomerData(context), BodyCustomer.class).getCustomer().getEmail());

            new RefreshToken(context, bodyUser, new RetroCallBack() {
                @Override
                public void onStart() {
                    // In this path the swipe spinner stops as soon as the token request starts.
                    // "???" marks the total as unknown until a cart fetch succeeds.
                    refreshLayout.setRefreshing(false);
                    txtTotalPrice.setText("???");
                    progressDialog.show();        // Display Progress Dialog
                }

                @Override
                public void onSuccess(String response) {
                    // Store the token
                    Methods.storeUserTokenData(response, context);
                    Log.i(tag, "THe token has been refreshed");
                    new FetchCart(context, new RequestCallback() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onCancelled() {
                        }

                        @Override
                        public void onSuccess(JSONObject object) {

                        }

                        @Override
                        public void onSuccess(String response) {
                            Log.i(tag, "The response is " + response);
                            // The try covers parsing and all UI binding. Any NullPointerException
                            // inside it dismisses the dialog and resets the stored cart ID to
                            // "NONE", so later screens show the empty cart without fetching.
                            // Examples are a response without a currency or items object, or a
                            // null body that Gson turns into a null Cart.
                            try {
                                refreshLayout.setRefreshing(false);
                                progressDialog.dismiss();
                                Cart cart = new Gson().fromJson(response, Cart.class);
                                // Customer presence is only logged; the cart is stored and shown
                                // either way.
                                if (Methods.hasConnectedData(context) && cart.getCustomer() != null) {
                                    Log.i(tag, "The customer is present " + cart.getCustomer().getEmail());

                                } else {
                                    Log.i(tag, "The customer is not present ");
                                }
                                Cart.storeCartData(cart, context);
                                txtEmptyCart.setVisibility(View.GONE);
                                contentLay.setVisibility(View.VISIBLE);
                                // The text is the result of Cart.calculateTotalPrice over the
                                // items, a space, and the store currency code. A total of 25 with
                                // code "USD" reads "25 USD".
                                txtTotalPrice.setText(Cart.calculateTotalPrice(cart.getItems()) + " " + cart.getCurrency().getStore_currency_code());

                                // The badge shows the quantity read back from storage after
                                // storeCartQty, not cart.getItems_qty() directly.
                                Cart.storeCartQty(context, cart.getItems_qty());
                                Log.i(tag, "The error is " + cart.getItems_count());
                                DashActivity.navView.setCount(Variable.ID_CART, "" + Cart.getCartQty(context));
                                // A new adapter replaces the old one on every load. Edits reuse
                                // loadCart's Context, while deletions pass getActivity(), which
                                // removeItem uses to build its dialog.
                                listProducts.setAdapter(new CartProductRecyclerViewAdapter(context, cart.getItems(), new CartItemCallBack() {
                                    @Override
                                    public void onItemAltered(CartIFullItem iFullItem) {

                                        Log.i(tag, "The altered function called");
                                        updateItem(context, iFullItem);
                                    }

                                    @Override
                                    public void onItemDeleted(CartIFullItem iFullItem) {
                                        Log.i(tag, "The delete function called");
                                        removeItem(iFullItem, getActivity());
                                    }
                                }));
                            } catch (NullPointerException nullPointerException) {
                                progressDialog.dismiss();
                                Cart.storeCartIDData("NONE", context);
                            }
                        }

                        @Override
                        public void onStop() {
                        }

                        // On a fetch error the previous list and total stay on screen, and in this
                        // path the total keeps the "???" set when the token request started.
                        @Override
                        public void onError(VolleyError error) {
                            Log.i(tag, "The error is " + error.toString());
                            refreshLayout.setRefreshing(false);
                            progressDialog.dismiss();
                        }
                    }).execute();

                }

                @Override
                public void onFailed(Throwable t) {
                    // If the token refresh fails, no cart fetch is made; the spinner was already
                    // stopped in onStart and the total stays "???".
                    progressDialog.dismiss();
                    Log.i(tag, "THe failure is " + t.toString());
                }

                @Override
                public void onError(String message) {
                    progressDialog.dismiss();
                    Log.i(tag, "THe error response is " + message);
                }
            }).execute();
        } else {
            // No need to worry about updating of token
            new FetchCart(context, new RequestCallback() {
                @Override
                public void onStart() {
                    progressDialog.show();        // Display Progress Dialog
                }

                @Override
                public void onCancelled() {
                }

                @Override
                public void onSuccess(JSONObject object) {

                }

                // This mirrors the success handling after a token refresh line for line, so a
                // change to one must be copied to the other.
                @Override
                public void onSuccess(String response) {
                    Log.i(tag, "The response is " + response);
                    try {
                        refreshLayout.setRefreshing(false);
                        progressDialog.dismiss();
                        Cart cart = new Gson().fromJson(response, Cart.class);
                        if (Methods.hasConnectedData(context) && cart.getCustomer() != null) {
                            Log.i(tag, "The customer is present " + cart.getCustomer().getEmail());

                        } else {
                            Log.i(tag, "The customer is not present ");
                        }
                        Cart.storeCartData(cart, context);
                        txtEmptyCart.setVisibility(View.GONE);
                        contentLay.setVisibility(View.VISIBLE);
                        txtTotalPrice.setText(Cart.calculateTotalPrice(cart.getItems()) + " " + cart.getCurrency().getStore_currency_code());

                        Cart.storeCartQty(context, cart.getItems_qty());
                        Log.i(tag, "The error is " + cart.getItems_count());
                        DashActivity.navView.setCount(Variable.ID_CART, "" + Cart.getCartQty(context));
                        listProducts.setAdapter(new CartProductRecyclerViewAdapter(context, cart.getItems(), new CartItemCallBack() {
                            @Override
                            public void onItemAltered(CartIFullItem iFullItem) {

                                Log.i(tag, "The altered function called");
                                updateItem(context, iFullItem);
                            }

                            @Override
                            public void onItemDeleted(CartIFullItem iFullItem) {
                                Log.i(tag, "The delete function called");
                                removeItem(iFullItem, getActivity());
                            }
                        }));
                    } catch (NullPointerException nullPointerException) {
                        progressDialog.dismiss();
                        Cart.storeCartIDData("NONE", context);
                    }
                }

                @Override
                public void onStop() {
                }

                @Override
                public void onError(VolleyError error) {
                    Log.i(tag, "The error is " + error.toString());
                    // Stops the spinner and closes the dialog; the list and total keep whatever
                    // the last successful load showed.
                    refreshLayout.setRefreshing(false);
                    progressDialog.dismiss();
                }
            }).execute();
        }


    }

    @Override
    public void onClick(View v) {
        // The buttons are matched by object identity against the two bound fields. Continue
        // returns to the home screen.
        if (v == btnContinue) {
            DashActivity.doFragmentTransaction(HomeFragment.newInstance());
        } else if (v == btnTerminate) {
            // Check first on customer status
            if (Methods.hasConnectedData(v.getContext())) {
                // Proceed to the delivery screen
                DashActivity.doFragmentTransaction(DeliveryFragment.newInstance());
            } else {
                // Let the user select a checkout option
                new CheckOutSelectionDialog().show(getChildFragmentManager(), CheckOutSelectionDialog.class.getSimpleName());
            }

        }
    }
}
