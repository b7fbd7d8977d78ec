/*
 * Gives the app's fragments shared setup, message dialogs and navigation back into
 * ExercicesActivity. Subclasses call intFragment to get the Retrofit client, the session store and
 * two sound effects. The dialogs null-check the sounds, but msgCloseSesion needs the session store
 * to be set. Most helpers show an AlertDialog and play the success or error sound. The exercise
 * helpers relaunch ExercicesActivity with the event, theme and exercise as extras, plus a flag
 * that picks the next or previous content, then finish the current activity. onDestroyView
 * releases the sounds and dismisses the progress dialog.
 */
package company.mb.raiffeisen.clases;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.fragment.NavHostFragment;

import company.mb.raiffeisen.MainActivity;
import company.mb.raiffeisen.R;
import company.mb.raiffeisen.database.ConSQLiteHelper;
import company.mb.raiffeisen.retrofit.SessionObject;
import company.mb.raiffeisen.retrofit.Utilities;
import company.mb.raiffeisen.ui.exercices.ExercicesActivity;

import java.io.File;

import retrofit2.Retrofit;

public class BaseFragment extends Fragment {

    protected SessionObject sessionObject;
    protected Retrofit retrofit;
    /**
     * Holds only the dialog from the latest msgPostingExercices or msgValidingContent call.
     * Callers dismiss it through this field, and onDestroyView dismisses it if it is still set.
     */
    public ProgressDialog progressDialogPostE;
    public ConSQLiteHelper conn;
    public SQLiteDatabase db;
    public boolean reload = false;
    /**
     * Null until intFragment runs, after onDestroyView, or when MediaPlayer.create fails and
     * returns null. That is why every player is null-checked before start.
     */
    public MediaPlayer soundSuccess, soundError;


    @Override
    public void onDestroyView() {
        // Each player is released and then nulled, so a dialog shown later by this instance skips
        // its sound instead of starting a released player, which would throw
        // IllegalStateException.
        if (soundSuccess != null)
        {
            soundSuccess.release();
            soundSuccess = null;
        }
        if (soundError != null)
        {
            soundError.release();
            soundError = null;
        }
        if (progressDialogPostE != null)
        {
            progressDialogPostE.dismiss();
            progressDialogPostE = null;
        }
        super.onDestroyView();
    }

    /**
     * Must run before any helper that uses sessionObject or retrofit, and needs getActivity() to
     * be non-null when it is called.
     */
    protected void intFragment()
    {
        retrofit = Utilities.getRetrofit();
        sessionObject = new SessionObject(getActivity());
        // Both sounds are loaded once here and reused by every dialog of this fragment.
        soundSuccess = MediaPlayer.create(getActivity(), R.raw.success_sound_effect);
        soundError = MediaPlayer.create(getActivity(), R.raw.computer_error);
    }

    public void msgPostingExercices (String Theme)
    {
        // Replaces whatever dialog the field held. The spinner shows no measured progress, and the
        // message is the wait text with the theme name added after a space.
        progressDialogPostE = new ProgressDialog(getContext(), R.style.AlertDialog);
        progressDialogPostE.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialogPostE.setTitle(getString(R.string.msg_title_wait));
        progressDialogPostE.setMessage(getString(R.string.msg_text_wait) + " " + Theme);
        progressDialogPostE.show();
    }


    public void msgValidingContent (String Theme) {
        // Same spinner dialog as msgPostingExercices, but with the content-check message.
        progressDialogPostE = new ProgressDialog(getContext(), R.style.AlertDialog);
        progressDialogPostE.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialogPostE.setTitle(getString(R.string.msg_title_wait));
        progressDialogPostE.setMessage(getString(R.string.msg_text_wait_content));
        progressDialogPostE.show();
    }


    public void msgCompleteExercises(){
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialog);
            builder.setTitle("Completa el ejercicio");
            builder.setMessage("Necesitas completar el ejercicio para pasar a la siguiente actividad");
            // Not cancelable, so the dialog closes only through its button. The empty handler
            // still closes it, because AlertDialog buttons dismiss the dialog by default.
            builder.setCancelable(false);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // bloquear el dialogo y seguir ejecutando la actividad
                }
            });
            builder.show();
            if (soundError != null)
            {
                soundError.start();
            }
    }

    public void msgCompletedExercises(final int idEvento, final int idTheme, final String nameTheme, final int idExcercise)
    {
            // The dialog closes only through OK. OK relaunches ExercicesActivity for the same
            // event and theme with redirectNextContent set and idCurrentExcercise set to the
            // finished exercise, then finishes the hosting activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogSuccess);
            builder.setTitle("Ejercio Completado");
            builder.setMessage(("Enhorabuena ejercicio completado correctamente"));
            builder.setCancelable(false);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // reabrir los ejercicios del tema avanzando al siguiente contenido
                    Intent Nexct = new Intent(getActivity(), ExercicesActivity.class);
                    Bundle extras = new Bundle();
                    extras.putInt("idEvent", idEvento);
                    extras.putInt("idTheme", idTheme);
                    extras.putString("nameTheme", nameTheme);
                    extras.putBoolean("redirectNextContent", true);
                    extras.putInt("idCurrentExcercise", idExcercise);
                    Nexct.putExtras(extras);
                    startActivity(Nexct);
                    // Finishing the hosting activity keeps Back from returning to the exercise
                    // just completed.
                    getActivity().finish();
                }
            });
            builder.show();
            if (soundSuccess != null) {
                soundSuccess.start();
            }
    }

    public void msgCompletedContent(final int idEvento, final int idTheme, final String nameTheme, final int idExcercise)
    {
            // Performs the same relaunch as the OK button of msgCompletedExercises, right away,
            // with no dialog and no sound.
            Intent Nexct = new Intent(getActivity(), ExercicesActivity.class);
            Bundle extras = new Bundle();
            extras.putInt("idEvent", idEvento);
            extras.putInt("idTheme", idTheme);
            extras.putString("nameTheme", nameTheme);
            extras.putBoolean("redirectNextContent", true);
            extras.putInt("idCurrentExcercise", idExcercise);
            Nexct.putExtras(extras);
            startActivity(Nexct);
            getActivity().finish();
    }

    public void msgIncorrectExercise(final int idEvento, final int idTheme, final String nameTheme, final int idExercise)
    {
            // Both buttons relaunch ExercicesActivity with the same ids and then finish the
            // current activity. Restart passes no redirect flag; going back adds
            // redirectPrevContent.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogError);
            builder.setTitle("Ejercicio Incorrecto");
            builder.setMessage("Vuelve a intentarlo.                                        ");
            builder.setCancelable(false);
            builder.setPositiveButton("REINICIAR EJERCICIO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // dar click en este botón reiniciara el ejercicio actual
                    Intent intent = new Intent(getActivity(), ExercicesActivity.class);
                    Bundle extras = new Bundle();
                    extras.putInt("idEvent", idEvento);
                    extras.putInt("idTheme", idTheme);
                    extras.putString("nameTheme", nameTheme);
                    extras.putInt("idCurrentExcercise", idExercise);
                    intent.putExtras(extras);
                    startActivity(intent);
                    getActivity().finish();
                }
            });
            builder.setNegativeButton("REGRESAR A CONTENIDO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // dar click en este botón te redirigira al contenido anterior
                    Intent ActContent = new Intent(getActivity(), ExercicesActivity.class);
                    Bundle extras = new Bundle();
                    extras.putInt("idEvent", idEvento);
                    extras.putInt("idTheme", idTheme);
                    extras.putString("nameTheme", nameTheme);
                    extras.putBoolean("redirectPrevContent", true);
                    extras.putInt("idCurrentExcercise", idExercise);
                    ActContent.putExtras(extras);
                    startActivity(ActContent);
                    getActivity().finish();
                }
            });
            builder.show();
            if (soundError != null) {
                soundError.start();
            }

    }

    public void msgIncompletedContent()
    {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogError);
            builder.setTitle("Error");
            builder.setMessage(("Lo sentimos pero no pudo mandar su validación"));
            // Unlike the other error dialogs, this one can also be dismissed with Back or a tap
            // outside it. The button label is the OK string in lower case.
            builder.setCancelable(true);
            builder.setPositiveButton(getString(R.string.btn_ok).toLowerCase(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.show();
        if (soundError != null) {
            soundError.start();
        }

    }

    public void msgPersonalized(String Title, String Message)
    {
        // Plays no sound, unlike the other message helpers.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialog);
        builder.setTitle(Title);
        builder.setMessage(Message);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.btn_ok).toLowerCase(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // bloquear el dialogo y seguir ejecutando la actividad
            }
        });
        builder.show();
    }

    public void msgSuccesPersonalized(String Title, String Message)
    {
            // Cancelable, built on the activity instead of the fragment's context, and followed by
            // the success sound.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialog);
            builder.setTitle(Title);
            builder.setMessage(Message);
            builder.setCancelable(true);
            builder.setPositiveButton(getString(R.string.btn_ok).toLowerCase(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // bloquear el dialogo y seguir ejecutando la actividad
                }
            });
            builder.show();
            if (soundSuccess != null)
            {
                soundSuccess.start();
            }
    }

    public void msgOnlineExercises()
    {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialog);
            // Shown when a validation could not be sent. It follows the same non-cancelable
            // pattern and plays the error sound.
            builder.setTitle("No se pudo validar la actividad");
            builder.setMessage("Lo sentimos pero algo ha pasado, verifique su conexión e intentelo nuevamente");
            builder.setCancelable(false);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // bloquear el dialogo y seguir ejecutando la actividad
                }
            });
            builder.show();
            if (soundError != null)
            {
                soundError.start();
            }
    }

    public void msgNeedInternet() {
            // Title and message come from string resources. The error sound follows the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialog);
            builder.setTitle(getString(R.string.msg_title_conection));
            builder.setMessage(getString(R.string.msg_text_conect));
            builder.setCancelable(false);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // bloquear el dialogo y seguir ejecutando la actividad
                }
            });
            builder.show();
            if(soundError != null)
        {
            soundError.start();
        }
    }

    public void msgCloseSesion(final boolean ReturnPrevFragment)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialog);
        builder.setTitle("Cerrar Sesión");
        builder.setMessage("¿Esta seguro que desea cerrar sesión?");
        builder.setCancelable(false);
        builder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The session key is cleared before anything is deleted, and again below along
                // with the other profile fields, so every stored profile value ends up empty.
                sessionObject.setKey("");
                Toast.makeText(getActivity(), "Cerrando Sesión ", Toast.LENGTH_SHORT).show();
                // Deletes the local SQLite database file by name.
                getActivity().deleteDatabase("Raiffeisen");
                // The download folder sits under the app's external Downloads directory.
                File dir = new File(requireContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/mentora/");
                Log.d("DownloadFileEntered", "" + dir.isDirectory());
                // isDirectory is false when the folder does not exist, so list(), which returns
                // null for a non-directory, is only called on a real folder.
                if (dir.isDirectory()) {
                    String[] children = dir.list();
                    // The downloaded pages live in evento<id>/ejercicio<id>/ folders, so each child
                    // is deleted with its contents.
                    for (int i = 0; i < children.length; i++) {
                        deleteFiles(new File(dir, children[i])); // delete each downloaded file
                    }
                }
                sessionObject.setKey("");
                sessionObject.setName("");
                sessionObject.setEmail("");
                sessionObject.setInstitution("");
                sessionObject.setUrlImage("");

                Intent loginIntent = new Intent(getActivity(), MainActivity.class);
                startActivity(loginIntent);
                // Back from the login must not return to the signed-out screens.
                getActivity().finish();
            }
        });
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel pops the back stack only when the caller asked for it and there is an
                // entry to pop. The pop goes through the NavController, so the drawer and the
                // title follow the screen that comes back.
                FragmentManager fm = getFragmentManager();
                if (fm.getBackStackEntryCount() > 0 && ReturnPrevFragment) {
                    NavHostFragment.findNavController(BaseFragment.this).popBackStack();
                }
            }
        });
        builder.show();
    }

    /** Deletes a file, or a folder with everything in it. */
    private void deleteFiles(File file) {
        // Children are deleted first because File.delete does not remove a non-empty folder. A
        // failed delete is passed over, since its result is not checked.
        if (file.isDirectory()) {
            for (File child : file.listFiles()) deleteFiles(child);
        }
        file.delete();
    }

    public int getProgress(int Completados, int Total)
    {
        // Whole percentage, truncated: 3 of 4 gives 75, and 2 of 3 gives 66. Total must not be 0,
        // or the integer division throws ArithmeticException.
        return (Completados * 100) / Total;
    }

    public String getDuration(int duration)
    {
        // Values up to 59 are shown as minutes. From 60 up, the hours are truncated: 90 gives "1
        // hora", 119 gives "1 hora", and 150 gives "2 horas".
        String Time = duration + " minutos";
        if (duration > 59)
        {
            int hours = duration / 60;
            if (hours > 1)
            {
                Time = hours + " horas";
            }
            else
            {
                Time = hours + " hora";
            }

        }
        return Time;
    }

    public String getStatus(int Completados)
    {
        // Reads Completados as a percentage, such as a getProgress result. 0 gives the pending
        // text, 1 to 99 the in-progress text, and 100 the completed text. Each line replaces the
        // value only when its case matches, so any other value, negative or above 100, leaves an
        // empty string.
        String Status = "";
        Status = Completados == 0 ? getString(R.string.text_status_pendient) : "";
        Status =  Completados > 0 && Completados < 100 ? getString(R.string.text_status_progress) : Status;
        Status =  Completados == 100 ? getString(R.string.text_status_success) : Status;

        return Status;
    }

    public boolean validDateCourse(String date)
    {
        boolean res = true;
        for (int i = 0; i < date.length(); i++)
        {
        }
    return  res;
    }
}
