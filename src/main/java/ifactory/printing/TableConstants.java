package ifactory.printing;

public interface TableConstants
{
   /**
    * These values index defaultAlignments, so they must stay 0 to 6 in this order.
    */
   static final int STRING = 0;
   static final int INTEGER = 1;
   static final int DOUBLE = 2;
   static final int DATE = 3;
   static final int TO_DATE = 4;
   static final int FLOAT = 5;
   static final int SIMPLE_INTEGER = 6;   
   
   // default alignment per column type, indexed by the type constants above
   static final int defaultAlignments[] =
         { 0, 1, 1, 0, 0, 1, 2 };
}
