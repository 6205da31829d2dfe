/*
 * A fixed-capacity FIFO of bytes kept in a circular array: enQueue writes at m_Head and deQueue
 * reads at m_Tail, each index wrapping to 0 at the array end. Only m_Count tells full from empty,
 * since the two indices are equal in both cases. Every public method is synchronized on the
 * instance, so these fields change together under one lock.
 */
package ByteQueue;

public class ByteQueue_2
{
    // calss init with a lengt(size) parameter
    public ByteQueue_2(int Length)
    {
        m_Ba    = new byte[Length];
        m_Head  = 0;
        m_Tail  = 0;
        m_Count = 0;
    }

    synchronized public int getSize()
    {
        return m_Ba.length;
    }

    synchronized public int getCount()
    {
        return m_Count;
    }

    synchronized public byte[] toByteArray(int Length) 
    {
        byte[] ba = new byte[Length];
        // Bytes are removed one at a time through deQueue, so they come out oldest first; if too
        // few are held, nothing is removed before the throw.
        if (Length <= m_Count)
        {
            for (int i=0;i<Length;i++)
            {
                ba[i] = deQueue();
            }
            return ba;
        }
        throw new IndexOutOfBoundsException("Specified length ( "+Length+" not available ");
    }

    synchronized public void enQueue (byte b) 
    {
        if (m_Count < m_Ba.length)
        {
            m_Ba[m_Head++] = b;
            m_Count++;
            if (m_Head >= m_Ba.length)  m_Head = 0;
        }
        else  throw new IndexOutOfBoundsException("Error: Queue FULL!!!");
    }

    synchronized public byte deQueue() 
    {
        byte res = 0;
        if (m_Count > 0) {
            res = m_Ba[m_Tail++];
            m_Count--;
            if (m_Tail >= m_Ba.length)  m_Tail = 0;
            return res;
        }
         throw new IndexOutOfBoundsException();
    }

    synchronized public void reset(int Length)
    {
        m_Ba    = new byte[Length];
        m_Head  = 0;
        m_Tail  = 0;
        m_Count = 0;
    }


    private byte[] m_Ba = null;
    private int    m_Head;
    private int    m_Tail;
    private int    m_Count;
}
