/*
 * Lists the signed-in user's certificates in a single-column RecyclerView and opens
 * CertificatesDetailsActivity for the tapped one. onCreateView binds the views, hides the content,
 * starts an asynchronous Retrofit request with the session token and attaches the adapter to
 * listCertificates, which the callback fills later before calling notifyDataSetChanged. Depending
 * on the HTTP code, the status code in the body and the network state, the callback shows a count
 * heading, the API's status message or a connection message.
 */
package company.mb.raiffeisen.ui.certificates;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import company.mb.raiffeisen.MainActivity;
import company.mb.raiffeisen.R;
import company.mb.raiffeisen.adapters.AdapterCertificates;
import company.mb.raiffeisen.clases.BaseFragment;
import company.mb.raiffeisen.clases.Certificates;
import company.mb.raiffeisen.enties.CertificatesObject;
import company.mb.raiffeisen.response.responseGetCertificates;
import company.mb.raiffeisen.retrofit.apiRest;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CertificatesFragment extends BaseFragment {

    RecyclerView recycler;
    ArrayList<Certificates> listCertificates;
    AdapterCertificates adapter;
    TextView textViewName,textViewNCertificates,textCertiMsg;
    /**
     * Item count of the last successful response, which picks between singular, plural and the
     * empty message.
     */
    private int nCertificates;
    LinearLayout LinearLayoutContent,linearLoading;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_certificates, container, false);
        intFragment();
        textViewName=v.findViewById(R.id.textViewName);
        textViewNCertificates=v.findViewById(R.id.textViewNCertificates);
        textCertiMsg=v.findViewById(R.id.textCertiMsg);
        LinearLayoutContent=v.findViewById(R.id.LinearLayoutContent);
        linearLoading=v.findViewById(R.id.linearLoading);

        MainActivity activityLogo = (MainActivity)getActivity();
        activityLogo.getSupportActionBar().setLogo(null);

        listCertificates = new ArrayList<>();
        recycler = v.findViewById(R.id.recyclerId);
        // A grid with a span count of 1 lays the items out as a single column.
        recycler.setLayoutManager(new GridLayoutManager(getActivity(),1));

        // Stays hidden until a response with status code 1 arrives.
        LinearLayoutContent.setVisibility(View.GONE);
        getCertificates();
        // The adapter shares the same list instance the callback appends to, so items added later
        // appear after notifyDataSetChanged.
        adapter = new AdapterCertificates(listCertificates);
        recycler.setAdapter(adapter);
        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CertificatesDetailsActivity.class);
                Bundle objeto = new Bundle();
                // The tapped row's adapter position selects the item, and its nombre, uuid and
                // autor become the extras that CertificatesDetailsActivity reads.
                objeto.putString("nombre", listCertificates.get(recycler.getChildAdapterPosition(v)).getNombre());
                objeto.putString("uuid", listCertificates.get(recycler.getChildAdapterPosition(v)).getUuid());
                objeto.putString("autor", listCertificates.get(recycler.getChildAdapterPosition(v)).getAutor());
                intent.putExtras(objeto);
                startActivity(intent);
            }
        });

        return v;
    }

    //get certificates
    private void getCertificates() {
        linearLoading.setVisibility(View.VISIBLE);
        apiRest cliente = retrofit.create(apiRest.class);
        Call<responseGetCertificates> call= cliente.getCertificates(sessionObject.getToken());

        call.enqueue(new Callback<responseGetCertificates>() {
            @Override
            public void onResponse(Call<responseGetCertificates> call, Response<responseGetCertificates> response) {
                // Responses that arrive after the fragment is detached or its view is destroyed
                // are dropped before any view is touched.
                if (!isAdded() || getView() == null) return;

                Gson gson = new Gson();
                // Only 2xx codes are read as a body; any other code shows a toast.
                if (response.code() >= HttpURLConnection.HTTP_OK && response.code() < HttpURLConnection.HTTP_MULT_CHOICE) {
                    responseGetCertificates responseCerti= response.body();
                    Log.i("certificatesRest", gson.toJson(response.body()));
                    // Status code 1 in the body means success; any other value shows the server's
                    // message in place of the list.
                    if (response.body().getStatus().getCode() == 1) {
                        linearLoading.setVisibility(View.GONE);
                        LinearLayoutContent.setVisibility(View.VISIBLE);
                        nCertificates=responseCerti.getContent().size();
                        // Each returned certificate becomes a list item labelled "Obtenido" with
                        // the school icon.
                        for (int i=0;i<= nCertificates -1;i++){
                            CertificatesObject certificate = responseCerti.getContent().get(i);
                            listCertificates.add(new Certificates(certificate.getNombre(), "Obtenido", certificate.getUuid(),certificate.getAutor(),R.drawable.ic_school_24px));
                        }
                        // For 1 the heading reads " 1 certificado", for 3 it reads " 3
                        // certificados", and for 0 the content is hidden and textCertiMsg is shown
                        // instead.
                        if(nCertificates ==1){
                            textViewName.setText(" "+sessionObject.getName()+"!");
                            textViewNCertificates.setText(" "+nCertificates+" certificado");
                        }
                        if(nCertificates >1){
                            textViewName.setText(" "+sessionObject.getName()+"!");
                            textViewNCertificates.setText(" "+nCertificates+" certificados");
                        }
                        if(nCertificates <1){
                            LinearLayoutContent.setVisibility(View.GONE);
                            textCertiMsg.setVisibility(View.VISIBLE);
                        }

                        adapter.notifyDataSetChanged();
                    } else {
                        linearLoading.setVisibility(View.GONE);
                        textCertiMsg.setVisibility(View.VISIBLE);
                        textCertiMsg.setText(responseCerti.getStatus().getMessage());
                    }
                } else {
                    Toast.makeText(getActivity(), "Error al cargar Informaci\u00f3n", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<responseGetCertificates> call, Throwable t) {
                if (!isAdded() || getView() == null) return;

                // When the device is online the failure is reported only as a toast; offline, the
                // loading view is replaced by the connection message.
                if(sessionObject.isOnlineNet()) {
                    Toast.makeText(getActivity(), "Lo sentimos pero no pudimos conectar con el servidor \n Verifique su conexi\u00f3n e int\u00e9ntelo nuevamente."   , Toast.LENGTH_SHORT).show();
                }else {
                    linearLoading.setVisibility(View.GONE);
                    textCertiMsg.setVisibility(View.VISIBLE);
                    textCertiMsg.setText(getString(R.string.msg_title_conection));
                }
            }
        });
    }
}
