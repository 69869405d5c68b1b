/*
 * Checked exception that carries a list of ValidationError entries, so one throw can report
 * several invalid cells.
 */
package za.co.obranor.gui.framework;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

public class ValidationException extends Exception {
    List errors = new ArrayList();

    public ValidationException(){
        // The no-argument form gives a fixed message and an empty error list.
        super("No Error Message provided");
    }
    public ValidationException(ValidationError error){
        super(error.getMessage());
        errors.add(error);
    }
    /**
     * This constructor and the List one do not pass a message to Exception, so getMessage returns
     * null for them.
     */
    public ValidationException(TableModel tableModel, int row, int col, String message){
        errors.add(new ValidationError(tableModel, row, col, message));
    }
    public ValidationException(List errors) {
        // The given list is stored as is rather than copied, so later changes to it show through
        // getErrors.
        this.errors = errors;
    }
    public List getErrors(){
        return errors;
    }
    public void setErrors(List errors){
        this.errors = errors;
    }


}
