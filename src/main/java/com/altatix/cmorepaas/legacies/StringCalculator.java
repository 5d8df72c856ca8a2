/*
 * Evaluates an arithmetic formula held as a string, in two passes. InToPost turns the infix
 * formula into postfix text separated by spaces, using a fixed-size char stack of pending
 * operators and parentheses. opmath then splits that text, evaluates it with a stack of number
 * strings and returns the final value as a double's text. calculate runs both passes on the stored
 * formula, and changeFormula swaps the formula and returns the same object so calls can be
 * chained.
 */
package com.altatix.cmorepaas.legacies;

public class StringCalculator {
    public String formula;

    public StringCalculator(String str) {
        formula = str;
    }

    // the argument is not used; the stored formula is evaluated
    public String calculate(String input) {
        String result;

        InToPost theTrans = new InToPost(this.formula);
        result = theTrans.doTrans();

        return opmath(result);
    }

    public StringCalculator changeFormula(String formula) {
        this.formula = formula;
        return this;
    }

    public class InToPost {            // do translation to postfix
        private Stack theStack;
        private String input;
        private String output = "";
        //--------------------------------------------------------------
        int s = 1, k = 0;

        public InToPost(String in) {
            input = in;
            // Capacity equals the formula length, which is enough because each character leaves at
            // most one more item on the stack.
            int stackSize = input.length();
            theStack = new Stack(stackSize);
        }

        /**
         * Example "3+4*2": digits go straight to output, '+' is stacked, and '*' outranks it and
         * is stacked on top. The end-of-input loop pops '*' then '+', giving "3  4  2 * + ", which
         * opmath evaluates to "11.0".
         */
        public String doTrans() {
            for (int j = 0; j < input.length(); j++) {
                char ch = input.charAt(j);
                switch (ch) {
                    case '+':
                    case '-':
                        gotOper(ch, 1);
                        break;
                    case '*':
                        gotOper(ch, 2);
                        break;
                    case '/':
                        gotOper(ch, 2);
                        break;
                    case '^':
                        gotOper(ch, 3);
                        break;
                    case '(':
                        theStack.push(ch);
                        break;
                    case ')':
                        output = output + " ";
                        gotParen(ch);
                        output = output + " ";
                        break;
                    // Any other character, spaces and letters included, is copied as part of the
                    // current operand. opmath later ignores tokens that are not numbers.
                    default:
                        output = output + ch;
                        // The trailing space keeps a final number apart from the operators popped
                        // after the loop. Without it, "3+4" would end in the token "4+", which
                        // opmath drops.
                        if (j == input.length() - 1)
                            output = output + " ";
                        break;
                }
            }
            // An unmatched '(' also lands in the output here, as a token that opmath skips.
            while (!theStack.isEmpty())
                output = output + theStack.pop() + " ";
            return output;
        }

        //--------------------------------------------------------------
        public void gotOper(char opThis, int prec1)
        {
            output=output + " ";
            while(!theStack.isEmpty())
            {
                char opTop=theStack.pop();
                if(opTop=='(')
                {
                    theStack.push(opTop);
                    break;
                }
                else
                {
                    // A stacked '^' counts as 2 while an incoming '^' counts as 3, so a new '^'
                    // never pops another one. "2^3^2" therefore groups from the right: 2^9 = 512.
                    int prec2;
                    if(opTop=='+'||opTop=='-')
                        prec2=1;
                    else
                        prec2=2;
                    if(prec2<prec1)
                    {
                        theStack.push(opTop);
                        break;
                    }
                    else
                        output=output + " " + opTop + " ";
                }
            }
            output=output + " ";
            theStack.push(opThis);
        }
        //--------------------------------------------------------------
        public void gotParen(char ch)
        {
            while(!theStack.isEmpty())
            {
                char chx=theStack.pop();
                if(chx=='(')
                    break;
                else
                    output=output + " " + chx + " ";
            }
        }
        //--------------------------------------------------------------

        class Stack
        {
            private int maxSize;
            private char[] stackArray;
            private int top;
            //--------------------------------------------------------------
            public Stack(int s)
            {
                maxSize=s;
                stackArray=new char[maxSize];
                top=-1;
            }
            //--------------------------------------------------------------
            public void push(char j)
            {
                stackArray[++top]=j;
            }
            //--------------------------------------------------------------
            public char pop()
            {
                return stackArray[top--];
            }
            //--------------------------------------------------------------
            public char peek()
            {
                return stackArray[top];
            }
            //--------------------------------------------------------------
            public boolean isEmpty()
            {
                return (top==-1);
            }
            //--------------------------------------------------------------
        }
    }

    void expectionExsample() throws NotGoodFormulaException {
        try {
            // This literal never parses as a float, so every call ends by throwing
            // NotGoodFormulaException.
            Float.parseFloat("kkkkkkkk");
        } catch (NumberFormatException numberformatexception) {
            throw new NotGoodFormulaException();
        }
    }

    public String opmath(String line) {
        String[] pfInput = line.split("\\s+");
        java.util.Stack<String> stack = new java.util.Stack<String>();
        double result = 0.0;
        double[] operand = new double[2];
        for (int z = 0; z < pfInput.length; z++) {
            // An operator token must be exactly one operator character. Number tokens must be
            // digits with an optional decimal part, so "-2" is silently dropped.
            if (pfInput[z].matches("[\\+\\-\\*\\/\\^]")) {
                // The top of the stack is the right operand and the one below it is the left, so
                // "8 2 /" gives 4. When only one number is left, the left operand is 0, which
                // makes a leading minus work: "-5" becomes "5 -" and yields -5.0. An operator with
                // nothing on the stack, as in the formula "+", makes pop throw
                // EmptyStackException.
                operand[0] = Double.valueOf(stack.pop());
                if (stack.empty()) {
                    operand[1] = 0;
                } else {
                    operand[1] = Double.valueOf(stack.pop());
                }
                switch (pfInput[z]) {
                    case "+":
                        result = operand[1] + operand[0];
                        break;
                    case "-":
                        result = operand[1] - operand[0];
                        break;
                    case "*":
                        result = operand[1] * operand[0];
                        break;
                    case "/":
                        // Division uses doubles, so dividing by zero gives Infinity instead of
                        // throwing.
                        result = operand[1] / operand[0];
                        break;
                    case "^":
                        result = Math.pow(operand[1], operand[0]);
                        break;
                    default:
                        break;
                }
                // Stored as Java double text, such as "8.0" or "1.0E10", which Double.valueOf
                // reads back when the value is popped.
                stack.push(result + "");
            } else if (pfInput[z].matches("^[0-9]+(\\.[0-9]+)?$")) {
                stack.push(pfInput[z]);
            }
        }
        // Returns the stack top, so a formula with no operator, such as "7", returns "7.0".
        // The stack is empty only when no number was read, and then "0.0" is returned.
        if (!stack.empty()) {
            return Double.valueOf(stack.peek()) + "";
        }
        return result + "";
    }

    static String calculate2(String formula)
    {
        return formula;
    }

    static class NotGoodFormulaException extends Exception {
        private static final long serialVersionUID = 9527;

    }
}
