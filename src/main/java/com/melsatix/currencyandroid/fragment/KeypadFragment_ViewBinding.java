/*
 * Wires the keypad fragment's views to its fields and its click handlers, then undoes that wiring
 * when asked. The constructor looks up each view by id inside the given root view, stores it in
 * the fragment's fields, and attaches listeners that forward each tap to a fragment method. The
 * digit, operator, decimal, equals and delete buttons each call their own method, while the five
 * quick-convert buttons share one method that receives the tapped Button. Each view that gets a
 * listener is also kept in a field here, so unbind can later detach those listeners. unbind may be
 * called at most once after construction.
 */
package com.melsatix.currencyandroid.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melsatix.currencyandroid.R;

/**
 * Holds a reference to the fragment only while bound, and to every view that carries a listener
 * from this binding.
 */
public class KeypadFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind. A null value here is how unbind detects a second
   * call.
   */
  private KeypadFragment target;

  /**
   * Each view7f field keeps the one view that got listeners in the constructor, so unbind can
   * remove them later. The text view and the two layouts get no listener, so they have no such
   * field.
   */
  private View view7f09005a;

  private View view7f09005b;

  private View view7f09005d;

  private View view7f090063;

  private View view7f090058;

  private View view7f090059;

  private View view7f09005c;

  private View view7f09004d;

  private View view7f09004e;

  private View view7f09004f;

  private View view7f090050;

  private View view7f090051;

  private View view7f090052;

  private View view7f090053;

  private View view7f090054;

  private View view7f090055;

  private View view7f090056;

  private View view7f09005e;

  private View view7f09005f;

  private View view7f090060;

  private View view7f090061;

  private View view7f090062;

  /**
   * source is the root view to search. target is final because every anonymous listener below
   * captures it and calls back into it. If an id is missing from source or a view has the wrong
   * type, the lookup throws IllegalStateException with the description string in its message, so
   * binding stops partway and the fields set before that point stay set.
   */
  public KeypadFragment_ViewBinding(final KeypadFragment target, View source) {
    this.target = target;

    // Reused for each button so that the same object is cast into the fragment field, stored here
    // for unbind and given its listener.
    View view;
    // findRequiredViewAsType looks up and casts in one step. The two layouts after it are stored
    // as plain View with no cast.
    target.mKeypadTextView = Utils.findRequiredViewAsType(source, R.id.keypad_text_view, "field 'mKeypadTextView'", TextView.class);
    target.mLayoutOperators = Utils.findRequiredView(source, R.id.layout_operators, "field 'mLayoutOperators'");
    target.mLayoutQuickConvert = Utils.findRequiredView(source, R.id.layout_quick_convert, "field 'mLayoutQuickConvert'");
    // The description names the field and both handler methods, so an error about a missing view
    // points at all three.
    view = Utils.findRequiredView(source, R.id.button_delete, "field 'mButtonDelete', method 'buttonDelete', and method 'buttonAllClear'");
    target.mButtonDelete = Utils.castView(view, R.id.button_delete, "field 'mButtonDelete'", Button.class);
    view7f09005a = view;
    // DebouncingOnClickListener ignores taps on any debounced view until the main thread
    // re-enables them, so a fast double tap on one key, or on two keys, does not run two handlers
    // back to back.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonDelete();
      }
    });
    // The boolean from buttonAllClear goes back to Android. If it is true, the long press counts
    // as consumed and releasing the finger does not also run buttonDelete. If it is false, the
    // normal click still follows the long press.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.buttonAllClear();
      }
    });
    // Each operator button follows the same steps: look it up, cast it into the fragment field,
    // remember the view here, then attach a click listener that calls the matching no-argument
    // fragment method.
    view = Utils.findRequiredView(source, R.id.button_divide, "field 'mButtonDivide' and method 'buttonDivide'");
    target.mButtonDivide = Utils.castView(view, R.id.button_divide, "field 'mButtonDivide'", Button.class);
    view7f09005b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonDivide();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_multiply, "field 'mButtonMultiply' and method 'buttonMultiply'");
    target.mButtonMultiply = Utils.castView(view, R.id.button_multiply, "field 'mButtonMultiply'", Button.class);
    view7f09005d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonMultiply();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_subtract, "field 'mButtonSubtract' and method 'buttonSubtract'");
    target.mButtonSubtract = Utils.castView(view, R.id.button_subtract, "field 'mButtonSubtract'", Button.class);
    view7f090063 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonSubtract();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_add, "field 'mButtonAdd' and method 'buttonAdd'");
    target.mButtonAdd = Utils.castView(view, R.id.button_add, "field 'mButtonAdd'", Button.class);
    view7f090058 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonAdd();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_decimal, "field 'mButtonDecimal' and method 'buttonDecimal'");
    target.mButtonDecimal = Utils.castView(view, R.id.button_decimal, "field 'mButtonDecimal'", Button.class);
    view7f090059 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonDecimal();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_equals, "field 'mButtonEquals' and method 'buttonEquals'");
    target.mButtonEquals = Utils.castView(view, R.id.button_equals, "field 'mButtonEquals'", Button.class);
    view7f09005c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonEquals();
      }
    });
    // Digit buttons 0 through 9 are bound the same way, each to its own method. For example,
    // tapping button7 calls target.button7().
    view = Utils.findRequiredView(source, R.id.button0, "field 'mButton0' and method 'button0'");
    target.mButton0 = Utils.castView(view, R.id.button0, "field 'mButton0'", Button.class);
    view7f09004d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.button0();
      }
    });
    view = Utils.findRequiredView(source, R.id.button1, "field 'mButton1' and method 'button1'");
    target.mButton1 = Utils.castView(view, R.id.button1, "field 'mButton1'", Button.class);
    view7f09004e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.button1();
      }
    });
    view = Utils.findRequiredView(source, R.id.button2, "field 'mButton2' and method 'button2'");
    target.mButton2 = Utils.castView(view, R.id.button2, "field 'mButton2'", Button.class);
    view7f09004f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.button2();
      }
    });
    view = Utils.findRequiredView(source, R.id.button3, "field 'mButton3' and method 'button3'");
    target.mButton3 = Utils.castView(view, R.id.button3, "field 'mButton3'", Button.class);
    view7f090050 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.button3();
      }
    });
    view = Utils.findRequiredView(source, R.id.button4, "field 'mButton4' and method 'button4'");
    target.mButton4 = Utils.castView(view, R.id.button4, "field 'mButton4'", Button.class);
    view7f090051 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.button4();
      }
    });
    view = Utils.findRequiredView(source, R.id.button5, "field 'mButton5' and method 'button5'");
    target.mButton5 = Utils.castView(view, R.id.button5, "field 'mButton5'", Button.class);
    view7f090052 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.button5();
      }
    });
    view = Utils.findRequiredView(source, R.id.button6, "field 'mButton6' and method 'button6'");
    target.mButton6 = Utils.castView(view, R.id.button6, "field 'mButton6'", Button.class);
    view7f090053 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.button6();
      }
    });
    view = Utils.findRequiredView(source, R.id.button7, "field 'mButton7' and method 'button7'");
    target.mButton7 = Utils.castView(view, R.id.button7, "field 'mButton7'", Button.class);
    view7f090054 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.button7();
      }
    });
    view = Utils.findRequiredView(source, R.id.button8, "field 'mButton8' and method 'button8'");
    target.mButton8 = Utils.castView(view, R.id.button8, "field 'mButton8'", Button.class);
    view7f090055 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.button8();
      }
    });
    view = Utils.findRequiredView(source, R.id.button9, "field 'mButton9' and method 'button9'");
    target.mButton9 = Utils.castView(view, R.id.button9, "field 'mButton9'", Button.class);
    view7f090056 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.button9();
      }
    });
    // All five quick-convert buttons call the same quickButtonPressed, so that method must tell
    // them apart by the Button it receives.
    view = Utils.findRequiredView(source, R.id.button_quick1, "field 'mButtonQuick1' and method 'quickButtonPressed'");
    target.mButtonQuick1 = Utils.castView(view, R.id.button_quick1, "field 'mButtonQuick1'", Button.class);
    view7f09005e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam converts the clicked View to Button and would throw IllegalStateException
        // naming doClick and quickButtonPressed if it could not. Here p0 is the view this listener
        // was set on, and castView above has already checked that it is a Button.
        target.quickButtonPressed(Utils.castParam(p0, "doClick", 0, "quickButtonPressed", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.button_quick2, "field 'mButtonQuick2' and method 'quickButtonPressed'");
    target.mButtonQuick2 = Utils.castView(view, R.id.button_quick2, "field 'mButtonQuick2'", Button.class);
    view7f09005f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.quickButtonPressed(Utils.castParam(p0, "doClick", 0, "quickButtonPressed", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.button_quick3, "field 'mButtonQuick3' and method 'quickButtonPressed'");
    target.mButtonQuick3 = Utils.castView(view, R.id.button_quick3, "field 'mButtonQuick3'", Button.class);
    view7f090060 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.quickButtonPressed(Utils.castParam(p0, "doClick", 0, "quickButtonPressed", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.button_quick4, "field 'mButtonQuick4' and method 'quickButtonPressed'");
    target.mButtonQuick4 = Utils.castView(view, R.id.button_quick4, "field 'mButtonQuick4'", Button.class);
    view7f090061 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.quickButtonPressed(Utils.castParam(p0, "doClick", 0, "quickButtonPressed", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.button_quick5, "field 'mButtonQuick5' and method 'quickButtonPressed'");
    target.mButtonQuick5 = Utils.castView(view, R.id.button_quick5, "field 'mButtonQuick5'", Button.class);
    view7f090062 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.quickButtonPressed(Utils.castParam(p0, "doClick", 0, "quickButtonPressed", 0, Button.class));
      }
    });
  }

  @Override
  public void unbind() {
    // The fragment is copied to a local before the field is cleared, so its view fields can still
    // be nulled below.
    KeypadFragment target = this.target;
    // A second call finds target already null and fails here, before it reaches the view fields
    // that the first call already set to null, which would otherwise throw NullPointerException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields means the fragment no longer holds the views after unbinding. Any
    // fragment code that reads these fields afterwards sees null.
    target.mKeypadTextView = null;
    target.mLayoutOperators = null;
    target.mLayoutQuickConvert = null;
    target.mButtonDelete = null;
    target.mButtonDivide = null;
    target.mButtonMultiply = null;
    target.mButtonSubtract = null;
    target.mButtonAdd = null;
    target.mButtonDecimal = null;
    target.mButtonEquals = null;
    target.mButton0 = null;
    target.mButton1 = null;
    target.mButton2 = null;
    target.mButton3 = null;
    target.mButton4 = null;
    target.mButton5 = null;
    target.mButton6 = null;
    target.mButton7 = null;
    target.mButton8 = null;
    target.mButton9 = null;
    target.mButtonQuick1 = null;
    target.mButtonQuick2 = null;
    target.mButtonQuick3 = null;
    target.mButtonQuick4 = null;
    target.mButtonQuick5 = null;

    // The delete button is the only view given a long-click listener, so it is the only one that
    // needs both listeners removed.
    view7f09005a.setOnClickListener(null);
    view7f09005a.setOnLongClickListener(null);
    view7f09005a = null;
    // Removing each listener drops the view's reference to the anonymous listener, which holds the
    // fragment. Setting the field to null then releases the view from this binding.
    view7f09005b.setOnClickListener(null);
    view7f09005b = null;
    view7f09005d.setOnClickListener(null);
    view7f09005d = null;
    view7f090063.setOnClickListener(null);
    view7f090063 = null;
    view7f090058.setOnClickListener(null);
    view7f090058 = null;
    view7f090059.setOnClickListener(null);
    view7f090059 = null;
    view7f09005c.setOnClickListener(null);
    view7f09005c = null;
    view7f09004d.setOnClickListener(null);
    view7f09004d = null;
    view7f09004e.setOnClickListener(null);
    view7f09004e = null;
    view7f09004f.setOnClickListener(null);
    view7f09004f = null;
    view7f090050.setOnClickListener(null);
    view7f090050 = null;
    view7f090051.setOnClickListener(null);
    view7f090051 = null;
    view7f090052.setOnClickListener(null);
    view7f090052 = null;
    view7f090053.setOnClickListener(null);
    view7f090053 = null;
    view7f090054.setOnClickListener(null);
    view7f090054 = null;
    view7f090055.setOnClickListener(null);
    view7f090055 = null;
    view7f090056.setOnClickListener(null);
    view7f090056 = null;
    // The five quick-convert views are cleared last, in the same order they were bound. Each is
    // handled on its own, so the order does not change the outcome.
    view7f09005e.setOnClickListener(null);
    view7f09005e = null;
    view7f09005f.setOnClickListener(null);
    view7f09005f = null;
    view7f090060.setOnClickListener(null);
    view7f090060 = null;
    view7f090061.setOnClickListener(null);
    view7f090061 = null;
    view7f090062.setOnClickListener(null);
    view7f090062 = null;
  }
}
