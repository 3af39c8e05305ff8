/**
Object that wants to know when a callback is about to be sent to it.
*/
interface CallbackWaiter
{
/**
Called to tell the object that callbacks are coming shortly.
*/
void	callbackWaiting();
}
