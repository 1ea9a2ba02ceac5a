// Stand-in for the Smartisan OS widget class smartisan.widget.FormatterWrapper: the formatter a
// SmartisanNumberPickerExtended installs over the caller's one, so the extra (fake) values past
// the real maximum show as blank.
package smartisan.widget;

class FormatterWrapper implements SmartisanNumberPickerEx.ValueFormatter {
    private final SmartisanNumberPickerExtended picker;
    private final SmartisanNumberPickerEx.ValueFormatter formatter;

    FormatterWrapper(SmartisanNumberPickerExtended picker, SmartisanNumberPickerEx.ValueFormatter formatter) {
        this.picker = picker;
        this.formatter = formatter;
    }

    @Override
    public String format(int value) {
        if (value > picker.getMaxValue() - picker.fakeCount) {
            return "";
        }
        return formatter != null ? formatter.format(value) : String.valueOf(value);
    }
}
