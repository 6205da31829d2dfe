/*
 * Drives a queue of capacity 21 through ten fill-and-drain rounds, each pushing past both limits
 * so the full and empty exceptions are caught and reported.
 */
package ByteQueue;

////////////////////////////////////////////
//                                        //
//  Class used to test the calss ByteQue  //
//                                        //
////////////////////////////////////////////            
public class TestByteQueue
{

   static public void run()
   {
      int Length = 22;
      ByteQueue_2 bq = new ByteQueue_2(Length-1);
      try{
      for (int j=0; j<10;j++)
      {

         int i=0;
         try
         {
            // Of the 23 values 0 to 22, the enqueue with i = 21 hits the full queue, so exactly 21
            // are stored.
            for (i=0; i<Length+1;i++)
            {                                    
              bq.enQueue((byte)i);              
            }
         }catch(IndexOutOfBoundsException ex1)
         {
            System.out.println("Buffer full Could not enQueue nr ("+Length+")");
         }
         try
         {
            for (i=0; i<Length+1;i++)
            {
               byte b= bq.deQueue();
               // Matching against i works because each round drains a queue filled from 0 upward.
               if (b != (byte)i){
               System.out.println("BYTE QUE ERROR "+i+" != "+b);}
            }
         }catch(IndexOutOfBoundsException ex2)
         {
            System.out.println("Buffer empty  Could not deQueue nr ("+Length+")");
         }
      }
      }catch(Exception ex){ex.printStackTrace();}
   }
}
